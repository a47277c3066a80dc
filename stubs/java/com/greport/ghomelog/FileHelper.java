// Stand-in for the log client SDK com.greport.ghomelog (no registry serves it).
// File helpers of the log client: check that a path exists and read a whole file as UTF-8 text.
package com.greport.ghomelog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileHelper {

    public static boolean isFileExist(String path) {
        return new File(path).exists();
    }

    public static String readFile(String path) throws IOException {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }
}
