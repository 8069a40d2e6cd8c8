package app.common2;

import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.xml.sax.XMLReader;

public class HtmlTagHandler implements Html.TagHandler
{
    public String tagName;
    public int spanStart = 0;
    public int spanEnd= 0;
    public final HashMap<String, String> attributes = new HashMap<String, String>();

    public HtmlTagHandler(String tagName){
        this.tagName = tagName;
    }

    public void applySpan(String tag, Editable output, XMLReader xmlReader){
        spanEnd = output.length();

        String color = attributes.get("color");
        String size = attributes.get("size");
        String fontSize = size == null ? null : size.split("px")[0];

        if(!TextUtils.isEmpty(color)){
            try {
                output.setSpan(new ForegroundColorSpan(Color.parseColor(color)), spanStart, spanEnd,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }catch (IllegalArgumentException e){

            }
        }

        if(!TextUtils.isEmpty(fontSize)){
            try {
                output.setSpan(new AbsoluteSizeSpan(Integer.parseInt(fontSize.trim())), spanStart, spanEnd,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }catch (IllegalArgumentException e){

            }
        }
    }

    public void markSpanStart(String tag, Editable output, XMLReader xmlReader){
        spanStart = output.length();
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if(tag.equalsIgnoreCase(tagName)){
            if(opening){
                attributes.clear();
            }
            readAttributes(xmlReader);
            if(opening){
                markSpanStart(tag, output, xmlReader);
            }else{
                applySpan(tag, output, xmlReader);
            }

        }

    }



    private void readAttributes(XMLReader xmlReader) {
        try {
            Field elementField = xmlReader.getClass().getDeclaredField("theNewElement");
            elementField.setAccessible(true);
            Object element = elementField.get(xmlReader);

            Field attsField = element.getClass().getDeclaredField("theAtts");
            attsField.setAccessible(true);
            Object atts = attsField.get(element);

            Field dataField = atts.getClass().getDeclaredField("data");
            dataField.setAccessible(true);
            String[] data = (String[]) dataField.get(atts);

            Field lengthField = atts.getClass().getDeclaredField("length");
            lengthField.setAccessible(true);
            int len = (Integer) lengthField.get(atts);

            // five entries per attribute: index 1 holds the name, index 4 the value
            for(int i = 0; i < len; i++){
                attributes.put(data[i * 5 + 1], data[i * 5 + 4]);
            }
        }catch (Exception e){

        }
    }
}
