/*
 * Holds a vertex attribute's name and type, plus the location a shader gives it. The copy
 * constructor takes only the name and type, so the copy's location stays 0 until setLocation.
 */
package com.telledex.vrsdk;

public class GLAttribute {
    public static final String TAG="GLAttribute";

    public String mName;

    public GLShader.eGLShaderType mType;
    public int mLocation;

    public GLAttribute( String name, GLShader.eGLShaderType type)
    {
        mName = name;
        mType = type;
    }

    public GLAttribute( GLAttribute other )
    {
        mName = other.mName;
        mType = other.mType;
    }

    public int getLocation()
    {
        return mLocation;
    }

    public String getName(){return mName;}

    public void setLocation( int location )
    {
        mLocation = location;
    }
}
