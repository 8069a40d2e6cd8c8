/*
 * An untyped Vector of Parameter objects, looked up by index or by exact, case-sensitive name,
 * where the first match wins.
 */
package com.belravex.http;

import java.util.Vector;

public class ParameterList extends Vector {

  public Parameter at(int i) {
    return (Parameter) get(i);
  }

  public Parameter getParameter(int i) {
    return (Parameter) get(i);
  }

  public Parameter getParameter(String aName) {
    if (aName == null) {
      return (Parameter) null;
    }
    int iMax = size();
    for (int i = 0; i < iMax; ++i) {
      Parameter p = at(i);
      if (aName.compareTo(p.getName()) == 0) {
        return p;
      }
    }
    return (Parameter) null;
  }

  public String getValue(String aName) {
    Parameter p = getParameter(aName);
    // An absent or null name gives an empty string, not null.
    return p == null ? "" : p.getValue();
  }
}
