/*
 * Callback that asks an implementer to reload; the boxed Boolean flag may be null.
 */
package com.norlalio.teacher.contracts;

public interface RefreshData {
    void refresh(Boolean isData);
}
