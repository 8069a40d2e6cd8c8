package app.common2;

import com.lib.data.table.CardInfo;

/**
 * The card pass that posters and rows run on a card when it is bound, before the virtual program
 * pass (VirtualProgramHelper). Nothing in the program reads anything it would set, so the pass
 * leaves the card as the parser made it.
 */
public class CardHelper {

    public static void applyToCard(CardInfo cardInfo) {
    }
}
