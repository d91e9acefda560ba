package com.solvelio.proiv.sso.jarfilescanner;

import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Lists follow a first/next pattern: getFirstX starts a sequence and getNextX continues it. The
 * int ids these return are handles passed to the per-item methods taking objectId.
 */
public interface IJarFileScanner
{
    int     getClassCount                       (String jarFilename) throws IOException, ClassNotFoundException;
    String  getFirstClassName                   (String jarFilename) throws IOException, ClassNotFoundException;
    /**
     * Takes no jar name, so it relies on the state left by getFirstClassName.
     */
    String  getNextClassName                    ();
    // ==== returns modifiers for current class as a string
    String  getClassModifiers							(String className) throws MalformedURLException, ClassNotFoundException;
    // ==== return number of constructors contained in current class
    int     getConstructorCount							(String className) throws MalformedURLException, ClassNotFoundException;
    // ==== get constructor descriptor and return its ident value
    int     getFirstConstructorId						(String className) throws MalformedURLException, ClassNotFoundException;
    // ==== get constructor descriptor and return its ident value
    int     getNextConstructorId						();
    // ==== return string representation of modifiers for constructor
    String  getConstructorModifiersString				(int objectId);
    // ==== return parameter count for constructor
    int    	getConstructorParamCount					(int objectId);
    // ==== return string representation of name of first param (if any)
    String  getFirstConstructorParamTypeName			(int objectId);
    // ==== return string representation of name of next param (if any)
    String  getNextConstructorParamTypeName				();
	// ==== return true if constructor has no args
	boolean isDefaultConstructor						(int objectId);
	// ==== return true if constructor is alphanumeric only
	boolean isConstructorSimpleAlphaNumeric				(int objectId);
	// ==== get constructor declaration including modifiers
	String  getConstructorString						(int objectId);
	// ==== return number of fields contained in current class
	int    	getFieldCount								(String className) throws MalformedURLException, ClassNotFoundException;
	// ==== get field descriptor and return its ident value
	int    	getFirstFieldId								(String className) throws MalformedURLException, ClassNotFoundException;
	// ==== get field descriptor and return its ident value
	int    	getNextFieldId								();
	// ==== retrieves field name for current field
	String 	getFieldName								(int objectId);
	// ==== retrieves field type name for current field
	String 	getFieldTypeName							(int objectId);
	// ==== return string representation of modifiers for field
	String  getFieldModifiersString						(int objectId);
	// ==== return true if field is static
	boolean isFieldStatic								(int objectId);
	// ==== return true if field is alphanumeric only
	boolean isFieldSimpleAlphaNumeric					(int objectId);
	// ==== get field declaration including modifiers
	String  getFieldString								(int objectId);
    // ==== return number of methods contained in current class
    int     getMethodCount                      (String className) throws MalformedURLException, ClassNotFoundException;
    // ==== get method descriptor and return its ident value
    int     getFirstMethodId                    (String className) throws MalformedURLException, ClassNotFoundException;
    // ==== get method descriptor and return its ident value
    int     getNextMethodId                     ();
    // ==== retrieves method name for current method
	String  getMethodName                       (int objectId);
	// ==== get name of current method return type
	String  getMethodReturnTypeName             (int objectId);
    // ==== return string representation of modifiers for method
    String  getMethodModifiersString            (int objectId);
    // ==== return parameter count for method
    int    	getMethodParameterCount             (int objectId);
    // ==== return string representation of name of first param (if any)
    String  getFirstMethodParameterTypeName     (int objectId);
    // ==== return string representation of name of next param (if any)
    String  getNextMethodParameterTypeName      ();
    // ==== return true if method is static method
    boolean isMethodStatic                      (int objectId);
    // ==== return true if method is alphanumeric only
    boolean isMethodSimpleAlphaNumeric          (int objectId);
    // ==== return true if method is overloaded
    boolean isMethodOverloaded						(int objectId);
	// ==== get method declaration including modifiers and throws
	String  getMethodString								(int objectId);
}
