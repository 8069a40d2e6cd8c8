package com.lib.baseView.rowview.resume;

import java.io.Serializable;

/**
 * Where focus stood in a list of rows when the page was left, so that it can be put back: the
 * row and its offset from the top of the list, the child in the row, and inside that child
 * (an inner list) the child and its offset. -1 marks an index that was not recorded.
 */
public class ResumeData implements Serializable {
    public int focusRowPosition = -1;
    public int focusRowOffset;
    public int focusChildIndex = -1;
    public int focusChildInnerIndex = -1;
    public int focusListChildIndex = -1;
    public int focusListChildInnerIndex = -1;
    public int focusListChildInnerOffset;
    public int xPosition;
    public int playIndex = -1;
    public boolean focusRecPlayList;
}
