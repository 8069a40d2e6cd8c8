/*
 * Mutable filter entry that holds a title or value array, a selection flag and four int fields
 * (offset, length, count, limit), read and written through getters and setters. Each constructor
 * sets a different subset of fields and leaves the rest at their defaults of null, 0 or false.
 */
package app.search.filter;

public class SearchFilterItem {

    public String title;
    public int offset;
    public int length;
    public int count;

    public boolean selected;

    /**
     * getValues and setValues pass the array reference itself, so any change to the array is seen
     * by every holder of it.
     */
    public String[] values;
    public int limit;
    public SearchFilterItem(){}

    public void setTitle(String title){
        this.title = title;
    }

    public void setOffset(int offset){
        this.offset = offset;
    }

    public String getTitle() {
        return title;
    }

    public int getOffset() {
        return offset;
    }

    public int getLength(){
        return length;
    }

    public int getCount(){
        return count;
    }

    public boolean isSelected(){
        return selected;
    }

    public SearchFilterItem(int offset,int length,int count,int limit) {
        this.offset = offset;
        this.length = length;
        this.count = count;
        this.limit = limit;
    }

    public String[] getValues() {
        return values;
    }

    public int getLimit() {
        return limit;
    }

    public void setLength(int length){
        this.length = length;
    }

    public void setCount(int count){
        this.count = count;
    }

    public void setValues(String[] values) {
        this.values = values;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setSelected(boolean selected){
        this.selected = selected;
    }

    /**
     * A bare null as the first argument matches both this constructor and the String title
     * constructor, so it does not compile; cast it to the wanted type.
     */
    public SearchFilterItem(String[] values, int offset,int length,int count,int limit) {
        this.values = values;
        this.offset = offset;
        this.length = length;
        this.count = count;
        this.limit = limit;
    }

    public SearchFilterItem(String title, int offset,int length,int count, int limit) {
        this.title = title;
        this.offset = offset;
        this.length = length;
        this.count = count;
        this.limit = limit;
    }
}
