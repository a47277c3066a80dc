/*
 * Reflection helpers that build accessor names from a field name and assign a value to an object's
 * field by calling its setter. setProperty receives JSON text from ObjectMapper.bindModel, and for
 * List and Map fields it hands the text back to ObjectMapper to build the child list or map before
 * calling the setter.
 */
package com.galmera.gameplus.utils.json;

import com.google.gson.internal.$Gson$Preconditions;
import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/** 用于构造Model 对象 */
public class ModelReflector
{
  /** 根据方法名的规则，拼接 get 方法名 */
  public static String getGetterName(String name)
  {
    // Only the first character is upper-cased, e.g. "msg" gives "getMsg"; an empty name throws
    // StringIndexOutOfBoundsException.
    String first = name.substring(0, 1);
    String rests = name.substring(1);
    return "get" + first.toUpperCase() + rests;
  }

  /** 根据方法名的规则，拼接 set 方法名 */
  public static String getSetterName(String name)
  {
    String first = name.substring(0, 1);
    String rests = name.substring(1);
    return "set" + first.toUpperCase() + rests;
  }

  /**
   * 对某个参数，进行赋值
   * @param obj 参数
   * @param fieldName 名称
   * @param value json value
   */
  public static Object setProperty(Object obj, String fieldName, Object value)
  {
    // Only the object's own class is searched, so a field or setter declared in a superclass is
    // not found, and the setter must take exactly the field's declared type. Returns the setter's
    // result, which is null for a void setter, or null on failure.
    Class<?> cls = obj.getClass();
    Field property;
    Method setter;
    try
    {
      // 获取对象属性 field
      property = cls.getDeclaredField(fieldName);
      // 在类中获取与该 field 字段同名的 set 方法
      setter = cls.getDeclaredMethod(getSetterName(property.getName()), property.getType());
      // 判断是否是泛型类型
      Type genericType = $Gson$Types.canonicalize($Gson$Preconditions.checkNotNull(property.getGenericType()));
      // ---------以下是为了进行包含子 model 类的处理-------------
      if(genericType instanceof ParameterizedType){
        ParameterizedType pt = (ParameterizedType) genericType;
        if(List.class.isAssignableFrom((Class<?>) pt.getRawType())){
          // 获取的是 实例对象 - 实际类型的列表
          Type[] actualTypeArguments = pt.getActualTypeArguments();
          // The first type argument must be a plain class; for List<Foo> it is Foo, and the text
          // is parsed as an array of Foo models.
          Class<?> genericClazz = (Class<?>) actualTypeArguments[0];
          // 转为 模型的 list 列表进行处理
          List<?> childModelList = ObjectMapper.bindModelList((String) value, genericClazz);
          return setter.invoke(obj, childModelList);
        } else if(Map.class.isAssignableFrom((Class<?>) pt.getRawType())){
          // 获取的是 map 类型
          Type[] actualTypeArguments = pt.getActualTypeArguments();
          Class<?> genericClazz = (Class<?>) actualTypeArguments[0];
          // When the text parses, the map holds only the keys code, message, data and nextAction,
          // whatever type arguments the field declares; otherwise null is passed to the setter.
          Map<?, ?> childModelMap = ObjectMapper.bindDataToMap((String) value);

          // 赋值
          return setter.invoke(obj, childModelMap);
        }
      }
      // 赋值
      return setter.invoke(obj, value);
    } catch(NoSuchFieldException e)
    {
      // A JSON key with no matching field is skipped silently.
      return null;
    } catch(Exception e)
    {
      // Any other failure, such as a missing setter or a value the setter's parameter type cannot
      // take, is printed and yields null.
      e.printStackTrace();
      return null;
    }
  }

}
