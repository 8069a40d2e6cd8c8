/*
 * Resolves two type names to classes for ITypeProvider lookups; only exact, case-sensitive matches
 * succeed, and any other name, including null, yields null.
 */
package app.openapi;

import com.lib.data.model.GlobalDBDefine;
import com.lib.util.classToJson.ITypeProvider;
import com.zalneren.define.DBDefine;

public class InfoHistoryTypeProvider implements ITypeProvider {

    @Override
    public Class get(String typeName) {
        if ("INFO_HISTORY".equals(typeName)) {
            return DBDefine.INFO_HISTORY.class;
        } else if ("AccountInfoThird".equals(typeName)) {
            return GlobalDBDefine.AccountInfoThird.class;
        }
        return null;
    }
}
