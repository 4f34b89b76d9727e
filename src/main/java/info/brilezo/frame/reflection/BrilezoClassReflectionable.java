/*
 * Supplies an object's reflection metadata, which fastjson skips when serializing.
 */
package info.brilezo.frame.reflection;

import com.alibaba.fastjson.annotation.JSONField;

public interface BrilezoClassReflectionable {
    @JSONField(serialize = false)
    BrilezoClassReflection getReflection();
}
