// Stand-in for the base of the Taobao open-platform (TOP) SDK's data objects, which is not served.
package com.taobao.api;

import java.io.Serializable;

public abstract class TaobaoObject implements Serializable {
}
