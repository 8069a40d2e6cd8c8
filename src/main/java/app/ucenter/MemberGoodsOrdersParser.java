/*
 * Turns the order endpoint's JSON reply into a JsonResult whose data is a list of
 * ConsumeRecordInfo. The "data" array is mapped only when "status" is 200, and the list is then
 * also kept in memory under "KEY_MEMBER_GOODS_ORDERS_LIST". Any exception while parsing is logged
 * and sets statusCode to -1.
 */
package app.ucenter;

import com.lib.service.ServiceManager;
import com.lib.util.CollectionUtil;

import account.http.response.BaseParser;
import app.core.AppBootstrap;
import app.event.http.HttpTaskResult;
import app.event.http.JsonResult;
import app.member.AccountMemberHelper;
import app.order.model.ConsumeRecordInfo;

import java.math.BigDecimal;

import org.json.JSONObject;

public class MemberGoodsOrdersParser extends BaseParser {
    /**
     * Treats the price as hundredths and prints it as a plain decimal: 1999 gives "19.99", 100
     * gives "1", 0 gives "0", and any negative value gives "". Dividing by 100 always terminates,
     * so divide cannot throw for non-termination.
     */
    private String formatPrice(int tmpPrice) throws Exception {
        return tmpPrice >= 0 ? BigDecimal.valueOf(tmpPrice).divide(new BigDecimal(100)).toString() : "";
    }

    @Override // account.http.response.BaseParser
    public JsonResult<?> parse(HttpTaskResult result) {
        JsonResult parseResult = new JsonResult<>();
        try {
            JSONObject backJson = new JSONObject(result.getContent());
            // A missing status reads as 0, so nothing is mapped and the result carries no data.
            parseResult.statusCode = backJson.optInt("status");
            if (200 == parseResult.statusCode) {
                parseResult.data = CollectionUtil.transForEachJSONObject(backJson.optJSONArray("data"),
                        new CollectionUtil.IForeachTrans<JSONObject, ConsumeRecordInfo>() {
                            @Override // com.lib.util.CollectionUtil.IForeachTrans
                            public ConsumeRecordInfo foreachTrans(JSONObject from) {
                                ConsumeRecordInfo record = new ConsumeRecordInfo();
                                record.purchaseTime = from.optLong("purchaseTime");
                                record.orderCode = from.optString("orderCode");
                                record.orderTitle = from.optString("orderTitle");
                                record.memberName = from.optString("memberName");
                                record.memberCode = from.optString("memberCode");
                                record.payMethodCode = from.optString("payMethodCode");
                                record.payMethodName = from.optString("payMethodName");
                                // A missing price reads as 0 and formats as "0".
                                int tmpPrice = from.optInt("price");
                                ServiceManager.getLogService().develop("MemberGoodsOrdersListParser", "tmpPrice : " + tmpPrice);
                                try {
                                    record.price = MemberGoodsOrdersParser.this.formatPrice(tmpPrice);
                                } catch (Exception e) {
                                    // Falls back to an empty price instead of dropping the record.
                                    record.price = "";
                                }
                                record.payStatus = from.optString("payStatus");
                                return record;
                            }
                        });

                // Saved only on success, so a failed reply leaves whatever list was already in
                // memory.
                AppBootstrap.getStorageManager().saveMemoryData("KEY_MEMBER_GOODS_ORDERS_LIST", parseResult.data);
            }
        } catch (Exception e) {
            AccountMemberHelper.publishLog(parserName, "parse member goods list error: " + e);
            // Overrides any status already read, so both malformed JSON and failures during
            // mapping report -1.
            parseResult.statusCode = -1;
        }
        return parseResult;
    }

    @Override
    public String getParserName() {
        return "MemberGoodsOrdersListParser";
    }
}
