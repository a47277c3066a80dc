/*
 * Gson factory that wraps the normal adapter of each type it is asked for. On reading, a JSON
 * string holding an object or array is parsed again as the target type, and a JSON null for a List
 * becomes an empty ArrayList. Writing, non-string tokens, and any token read for a String target
 * all go straight to the delegate.
 */
package com.galmera.gameplus.utils.gson;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.$Gson$Types;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class QuoteTypeAdapter implements TypeAdapterFactory
{

  /** 自定义类型转换 */
  @Override
  public <T> TypeAdapter<T> create(Gson gson, final TypeToken<T> typeToken)
  {
    // getDelegateAdapter skips this factory, so the wrapper never hands the same token back to
    // itself.
    final TypeAdapter delegate = gson.getDelegateAdapter(this, typeToken);

    return new TypeAdapter<T>()
    {
      @Override
      public void write(JsonWriter out, T value) throws IOException
      {
        delegate.write(out, value);
      }

      @Override
      public T read(JsonReader in) throws IOException
      {
        // String targets are excluded so ordinary text is never reparsed; e.g. "{}" stays plain
        // text for a String field.
        if (in.peek() == JsonToken.STRING && typeToken.getRawType() != String.class)
        {
          String text = in.nextString();
          // 字符串内容是 json 对象或数组时，再按目标类型解析一次
          if ((text.startsWith("{") && text.endsWith("}")) ||
                  (text.startsWith("[") && text.endsWith("]")))
          {
            Type type = typeToken.getType();
            // Rebuilds the parameterized type with Gson's own implementation, keeping its owner,
            // raw type and type arguments.
            if(type instanceof ParameterizedType){
              ParameterizedType target = (ParameterizedType)type;
              // 重新构造 ParameterizedType 类型，保留泛型参数
              type = $Gson$Types.newParameterizedTypeWithOwner(target.getOwnerType(),
                      target.getRawType(),target.getActualTypeArguments());
            }
            return gson.fromJson(text, type);
          } else
          {
            // Any other string is read by the delegate (enum, Character, Object, a quoted number);
            // one the delegate cannot read yields null, as before.
            try
            {
              // Wrapping the text as a JSON primitive lets the delegate read it as if it were
              // unquoted, so a quoted number can fill a numeric target; a failure becomes null
              // instead of an exception.
              return (T) delegate.fromJsonTree(new JsonPrimitive(text));
            } catch(JsonParseException | IllegalStateException e)
            {
              return null;
            }
          }
        }
        T t = (T) delegate.read(in);
        final Class<?> rawType = typeToken.getRawType();
        // A JSON null read by the delegate for any List type is replaced by a mutable empty
        // ArrayList, so callers need no null check.
        if (List.class.isAssignableFrom(rawType) && t == null)
        {
          t = (T) new ArrayList();
        }
        return t;
      }
    };
  }
}
