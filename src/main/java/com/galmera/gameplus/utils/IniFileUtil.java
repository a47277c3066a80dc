/*
 * Reads key=value lines from a stream into a static map shared by all callers, then answers
 * lookups by key. Entries accumulate across reads, a repeated key keeps its last value, and an
 * unknown key yields "".
 */
package com.galmera.gameplus.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Objects;
import java.util.Properties;

public class IniFileUtil {
    private static final HashMap<String, Properties> propertyMap = new HashMap<>();


    public static void initFileRead(InputStream inputStream) throws IOException {

        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String line;

        while ((line = bufferedReader.readLine()) != null) parseLine(line);
    }

    public static void parseLine(String line) {
        line = line.trim();
        Properties properties = new Properties();
        // Trimmed lines that start with ';' or lack '=' are skipped. The split is at the first '='
        // and neither side is trimmed: "a = b=c" gives name "a " and value " b=c".
        if (!line.startsWith(";") && line.matches(".*=.*")) {
            int i = line.indexOf('=');
            String name = line.substring(0, i);
            String value = line.substring(i + 1);
            propertyMap.put(name, properties);
            properties.setProperty(name, value);
        }

    }

    public static String getPropertyValue(String propertyName) {
        String value = "";
        if (propertyMap.get(propertyName) != null)
            value = Objects.requireNonNull(propertyMap.get(propertyName)).getProperty(propertyName);
        return value;
    }

}
