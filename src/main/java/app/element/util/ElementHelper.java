/*
 * Static helpers that run CardHelper.applyToCard and VirtualProgramHelper.mergeVirtualProgram over
 * an element's data card and the cards in its childrenInfos. Each method does nothing when the
 * element or its getData() is null. The two combined entry points fix the order of calls.
 * applyToElementTree processes every child card, then the element card, then merges into each
 * child. applyToElementCardAndData processes the element card before merging into it.
 */
package app.element.util;

import com.lib.data.table.CardInfo;
import com.lib.data.table.ElementInfo;

import app.common2.CardHelper;
import app.common2.VirtualProgramHelper;

/**
 * 说明：格对象帮助
 */
public class ElementHelper {


    /**
     * Running applyToChildCards first means each child passes through CardHelper before its
     * virtual program is merged.
     */
    public static void applyToElementTree(ElementInfo elementInfo) {
        ElementHelper.applyToChildCards(elementInfo);
        ElementHelper.applyToElementAndChildren(elementInfo);
    }

    public static void applyToElementCardAndData(ElementInfo elementInfo) {
        ElementHelper.applyToElementCard(elementInfo);
        ElementHelper.applyToElementData(elementInfo);
    }


    public static void applyToChildCards(ElementInfo elementInfo) {
        if (elementInfo != null && elementInfo.getData() != null) {
            for (CardInfo cardInfo : elementInfo.data.childrenInfos) {
                CardHelper.applyToCard(cardInfo);
            }
        }
    }

    public static void applyToElementAndChildren(ElementInfo elementInfo) {
        if (elementInfo != null && elementInfo.getData() != null) {
            applyToElementCard(elementInfo);
            for (CardInfo cardInfo : elementInfo.data.childrenInfos) {
                VirtualProgramHelper.mergeVirtualProgram(cardInfo);
            }
        }
    }


    public static void applyToElementCard(ElementInfo elementInfo) {
        if (elementInfo != null && elementInfo.getData() != null) {
            CardHelper.applyToCard(elementInfo.data);
        }
    }

    public static void applyToElementData(ElementInfo elementInfo) {
        if (elementInfo != null && elementInfo.getData() != null) {
            VirtualProgramHelper.mergeVirtualProgram(elementInfo.getData());
        }
    }

}
