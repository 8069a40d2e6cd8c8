// Stand-in for the xadsdk ad SDK's model marker (com.alimm.xadsdk), which is not served: the
// SDK's models in the tree implement it and are serialized with fastjson.
package com.alimm.xadsdk.base.model;

import java.io.Serializable;

public interface BaseInfo extends Serializable {
}
