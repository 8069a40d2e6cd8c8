/*
 * Resolves a class ID string from JSON into the Class to instantiate.
 */
package com.lib.util.classToJson;

public interface ITypeProvider
{
	Class get(String classId);
}
