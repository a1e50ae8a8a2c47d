/*
 * Declares how a class field maps to the name used for it in JSON.
 */
package unnamed;

import java.lang.reflect.Field;

/**
 * 描述：</br>
 *      根据类中的变量名，动态生成要用在json中的字段名
 * 
 */
public interface FieldNameTranslator {

    public String translateName(Field f);
}
