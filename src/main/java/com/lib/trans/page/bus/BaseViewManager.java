package com.lib.trans.page.bus;

import j.o.y.b.page.PageBase;

/**
 * Base of the view managers that a BasePageManager owns: the page lifecycle, data and key hooks of
 * PageBase, under the name that the screens' view managers extend.
 */
public abstract class BaseViewManager extends PageBase {
}
