/*
 * Lets a poster view expose and replace the IConverter it uses.
 */
package com.lib.baseView.rowview.templete.poster.base;

import com.lib.baseView.rowview.imageloader.IConverter;

public interface IConverterPosterView {
    public IConverter getConverter();

    public void setConverter(IConverter converter);
}
