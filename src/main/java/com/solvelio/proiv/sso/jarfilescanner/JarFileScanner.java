package com.solvelio.proiv.sso.jarfilescanner;

import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

/**
 * Java class for scanning Java jar files and reporting on the public elements
 * (classes, fields, constructors and methods) of the classes that
 * are contained in them.
 */
public class JarFileScanner implements IJarFileScanner {

  public static final String MAJOR_VERSION_STR = "8";
  public static final String MID_VERSION_STR = "0";
  public static final String MINOR_VERSION_STR = "0";
  public static final int BUILD_NUMBER = 2;
  public static final String MODIFIER = "PR";

  /** The name of the jar file currently loaded */
  protected String jarFileName = null;

  /** The class loader for the current jar file, closed when another jar file is scanned */
  protected URLClassLoader jarClassLoader = null;

  /** List of all public classes found in the current jar file */
  protected List<String> classNames = null;

  /** Iterator across the class names */
  protected Iterator<String> classNamesIterator = null;

  /** The public class currently loaded */
  protected Class<?> loadedClass = null;

  /** Collection of all of the public fields in the loaded class */
  protected List<Field> loadedFields = null;

  /** Index of the next field in the loaded class */
  protected int nextFieldId = -1;

  /** Collection of all of the public constructors in the loaded class */
  protected List<Constructor<?>> loadedConstructors = null;

  /** Index of the next constructor in the loaded class */
  protected int nextConstructorId = -1;

  /** Collection of all of the public methods in the loaded class */
  protected List<Method> loadedMethods = null;

  /** Index of the next method in the loaded class */
  protected int nextMethodId = -1;

  /**
   * List of the parameter types of the currently loaded constructor or method
   */
  protected List<String> loadedParamTypeNames = null;

  /**
   * General purpose iterator for the parameters of the current loaded
   * constructor or method
   */
  protected Iterator<String> loadedParamTypeNamesIterator = null;

  /**
   * The id of the constructor of which the list of its parameters is
   * currently held in memory, or -1 if none is held in memory.
   */
  protected int loadedParamsConstructorId = -1;

  /**
   * The id of the method of which the list of its parameters is currently
   * held in memory, or -1 if none is held in memory.
   */
  protected int loadedParamsMethodId = -1;


  /**
   * Returns the number of classes loaded from the specified jar file.
   * <p>
   * The jar file name must identify a jar file that is accessible via
   * the file system path that the engine is running in. The jar file will be
   * rescanned if supplied with a different name.
   *
   * @param jarFileName the name of the jar file to scan.
   * @return the number of classes in the jar file.
   * @throws IOException
   * @throws ClassNotFoundException
   */
  public int getClassCount(String jarFileName)
      throws IOException, ClassNotFoundException {

    ensureClassesLoaded(jarFileName);
    return classNames.size();
  }

  /**
   * Initiate a scan of the classes in a jar file and return the fully
   * qualified name of the first class in the jar file.
   * <p>
   * The jar file name must identify a jar file that is accessible via
   * the file system path that the engine is running in. The jar file will be
   * rescanned if supplied with a different name.
   *
   * @param jarFileName the name of the jar file to scan.
   * @return the fully qualified class name.
   * @throws IOException
   * @throws ClassNotFoundException
   */
  public String getFirstClassName(String jarFileName)
      throws IOException, ClassNotFoundException {

    ensureClassesLoaded(jarFileName);
    // A fresh iterator restarts the walk from the first class on every call.
    classNamesIterator = classNames.iterator();
    return getNextClassName();
  }

  /**
   * Return the next fully qualified class name in the jar file.
   * <p>
   * This method returns the classes in alphabetical order and should
   * only be called following a successful one-time call to getFirstClassName().
   *
   * @return the class name or a blank string if there are no more.
   */
  public String getNextClassName() {
    String className = "";
    // The empty string marks the end. Calling this before getFirstClassName throws
    // NullPointerException because the iterator is still null.
    if (classNamesIterator.hasNext()) {
      className = classNamesIterator.next();
    }
    return className;
  }

  /**
   * Returns a string representation of the modifiers of the specified class.
   *
   * @param className the class to be scanned for modifiers.
   * @return the string of modifiers
   * @throws MalformedURLException
   * @throws ClassNotFoundException
   */
  public String getClassModifiers(String className)
      throws MalformedURLException, ClassNotFoundException {

    ensureClassLoaded(className);
    return Modifier.toString(loadedClass.getModifiers());
  }

  /**
   * Returns the number of constructors that exist within the specified class.
   *
   * @param className the class to be scanned for constructors.
   * @return the count of constructors or zero if there are none.
   * @throws MalformedURLException
   * @throws ClassNotFoundException
   */
  public int getConstructorCount(String className)
      throws MalformedURLException, ClassNotFoundException {

    ensureClassLoaded(className);
    return loadedConstructors.size();
  }

  /**
   * Initiate a scan of the constructors contained in a class and return
   * the id of the current next available constructor.
   * <p>
   * This id serves as a reference to identify the constructor in subsequent
   * operations that target a specific constructor.
   *
   * @param className the fully qualified class name
   * @return the id of the first available constructor or -1 if there are
   *         no constructor available.
   * @throws MalformedURLException
   * @throws ClassNotFoundException
   */
  public int getFirstConstructorId(String className)
      throws MalformedURLException, ClassNotFoundException {

    ensureClassLoaded(className);
    // Resetting to zero restarts the walk from the first constructor on every call.
    nextConstructorId = 0;
    return getNextConstructorId();
  }

  /**
   * Return the id of the current next available constructor or -1 if there
   * is no next available constructor.
   *
   * @return the id of the constructor.
   */
  public int getNextConstructorId() {
    int constructorId = -1;
    // Ids run from 0 to size minus one, and -1 means there are no more. This needs
    // loadedConstructors to be non-null, so the class must already be loaded.
    if (nextConstructorId < loadedConstructors.size()) {
      constructorId = nextConstructorId;
      ++nextConstructorId;
    }
    return constructorId;
  }

  /**
   * Returns the string of modifiers associated with the particular
   * constructor.
   * <p>
   * The identified class and constructor must have been previously loaded.
   *
   * @param constructorId the identified constructor.
   * @return the string of modifiers
   */
  public String getConstructorModifiersString(int constructorId) {
    // An id outside the loaded list throws IndexOutOfBoundsException from List.get.
    int modifiers = getConstructor(constructorId).getModifiers();
    return Modifier.toString(modifiers);
  }

  /**
   * Returns the number of parameters required by the constructor.
   * <p>
   * The identified class and constructor must have been previously loaded.
   *
   * @param constructorId the identified constructor.
   * @return the count of the number of constructor parameters.
   */
  public int getConstructorParamCount(int constructorId) {

    // The parameter list is rebuilt only when a different constructor id is asked for.
    ensureConstructorParamsLoaded(constructorId);
    return loadedParamTypeNames.size();
  }

  /**
   * Prepares to return the first parameter type of a specific constructor.
   * <p>
   * The identified class and constructor must have been previously loaded.
   *
   * @param constructorId the identified constructor.
   * @return the fully qualified name of the first parameter type of the
   *         constructor or blank if the constructor has no parameters.
   */
  public String getFirstConstructorParamTypeName(int constructorId) {

    ensureConstructorParamsLoaded(constructorId);
    loadedParamTypeNamesIterator = loadedParamTypeNames.iterator();
    return getNextConstructorParamTypeName();
  }

  /**
   * Returns the next fully qualified parameter type name from a
   * previously specified constructor.
   * <p>
   * The identified class and constructor must have been previously loaded
   * and the getFirstConstructorParamTypeName() must have been previously
   * called.
   *
   * @return the fully qualified name of the constructor parameter type
   *         or a blank string if there are no more parameters.
   */
  public String getNextConstructorParamTypeName() {

    String paramTypeName = "";
    // Calling this before a getFirst parameter method throws NullPointerException because the
    // iterator is still null.
    if (loadedParamTypeNamesIterator.hasNext()) {
      paramTypeName = loadedParamTypeNamesIterator.next();
    }
    return paramTypeName;
  }

  /**
   * Determines whether the associated constructor is a no argument constructor.
   * <p>
   * The identified class and constructor must have been previously loaded.
   *
   * @param constructorId the identified constructor.
   * @return true if the parameter count is zero otherwise false.
   */
  public boolean isDefaultConstructor(int constructorId) {

    // This also loads this constructor's parameters into the shared list, replacing any method
    // parameters held there.
    int paramCount = getConstructorParamCount(constructorId);
    return paramCount == 0;
  }

  /**
   * Determines whether all of the parameter types of the specified
   * constructor are supported parameter types.
   * <p>
   * The identified class and constructor must have been previously loaded.
   *
   * @param constructorId the identified constructor.
   * @return true if all of the parameter types are valid ones otherwise false.
   */
  public boolean isConstructorSimpleAlphaNumeric(int constructorId) {

    String paramTypeName = getFirstConstructorParamTypeName(constructorId);
    // The empty string ends the loop. A constructor with no parameters counts as supported.
    while (! paramTypeName.equals("")) {
      if (! isValidType(paramTypeName)) {
        return false;
      }
      paramTypeName = getNextConstructorParamTypeName();
    }
    return true;
  }

  /**
   * Returns a diagnostic string showing the details of the
   * constructor object.
   *
   * @param constructorId the identified constructor.
   * @return the diagnostic string
   */
  public String getConstructorString(int constructorId) {
    return getConstructor(constructorId).toString();
  }

  /**
   * Returns the number of fields that exist within the specified class.
   * <p>
   * The class will be reloaded if supplied with a different name.
   *
   * @param className the class to be scanned for fields.
   * @return the count of fields or zero if there are none.
   * @throws MalformedURLException
   * @throws ClassNotFoundException
   */
  public int getFieldCount(String className)
      throws MalformedURLException, ClassNotFoundException {

    ensureClassLoaded(className);
    return loadedFields.size();
  }

  /**
   * Initiate a scan of the fields contained in a class and return
   * the id of the current next available field.
   * <p>
   * This id serves as a reference to identify the field in subsequent
   * operations that target a specific field.
   *
   * @param className the fully qualified class name
   * @return the id of the first available field or -1 if there are no
   *         fields available.
   * @throws MalformedURLException
   * @throws ClassNotFoundException
   */
  public int getFirstFieldId(String className)
      throws MalformedURLException, ClassNotFoundException {

    ensureClassLoaded(className);
    // Resetting to zero restarts the walk from the first field on every call.
    nextFieldId = 0;
    return getNextFieldId();
  }

  /**
   * Return the id of the current next available field or -1 if there
   * is no next available field.
   *
   * @return the id of the field.
   */
  public int getNextFieldId() {
    int fieldId = -1;
    // Ids run from 0 to size minus one, and -1 means there are no more. This needs loadedFields to
    // be non-null, so the class must already be loaded.
    if (nextFieldId < loadedFields.size()) {
      fieldId = nextFieldId;
      ++nextFieldId;
    }
    return fieldId;
  }

  /**
   * Returns the name of the field object.
   * <p>
   * The field must have previously defined within a prior class load.
   *
   * @param fieldId the id of the identified field.
   * @return the name of the field.
   */
  public String getFieldName(int fieldId) {
    return getField(fieldId).getName();
  }

  /**
   * Returns the fully qualified name of the field type.
   * <p>
   * The field must have previously defined within a prior class load.
   *
   * @param fieldId the id of the identified field.
   * @return the name of the field type.
   */
  public String getFieldTypeName(int fieldId) {
    return getField(fieldId).getType().getName();
  }

  /**
   * Returns the string of modifiers associated with the particular
   * field
   * <p>
   * The field must have previously defined within a prior class load.
   *
   * @param fieldId the id of the identified field.
   * @return the string of modifiers
   */
  public String getFieldModifiersString(int fieldId) {
    int modifiers = getField(fieldId).getModifiers();
    return Modifier.toString(modifiers);
  }

  /**
   * Determines whether the associated field is a static member of a class.
   * <p>
   * The field must have previously defined within a prior class load.
   *
   * @param fieldId the id of the identified field.
   * @return true if the field is static otherwise false.
   */
  public boolean isFieldStatic(int fieldId) {
    int modifiers = getField(fieldId).getModifiers();
    return Modifier.isStatic(modifiers);
  }

  /**
   * Determines whether the type of the specified field is a supported type.
   * <p>
   * The field must have previously defined within a prior class load.
   *
   * @param fieldId the id of the identified field.
   * @return true if the field type is valid one otherwise false.
   */
  public boolean isFieldSimpleAlphaNumeric(int fieldId) {
    return isValidType(getFieldTypeName(fieldId));
  }

  /**
   * Returns a diagnostic string showing the details of the
   * field object.
   *
   * @param fieldId the id of the identified field.
   * @return the diagnostic string
   */
  public String getFieldString(int fieldId) {
    return getField(fieldId).toString();
  }

  /**
   * Returns the number of methods that exist within the specified class.
   *
   * @param className the class to be scanned for methods.
   * @return the count of methods or zero if there are none.
   * @throws MalformedURLException
   * @throws ClassNotFoundException
   */
  public int getMethodCount(String className)
      throws MalformedURLException, ClassNotFoundException {

    ensureClassLoaded(className);
    return loadedMethods.size();
  }

  /**
   * Initiate a scan of the methods contained in a class and return
   * the id of the current next available method.
   * <p>
   * This id serves as a reference to identify the method in subsequent
   * operations that target a specific method.
   *
   * @param className the fully qualified class name
   * @return the id of the first available method or -1 if there are
   *         no methods available.
   * @throws MalformedURLException
   * @throws ClassNotFoundException
   */
  public int getFirstMethodId(String className)
      throws MalformedURLException, ClassNotFoundException {

    ensureClassLoaded(className);
    // Resetting to zero restarts the walk from the first method on every call.
    nextMethodId = 0;
    return getNextMethodId();
  }

  /**
   * Return the id of the current next available method or -1 if there
   * is no next available methods.
   *
   * @return the id of the method.
   */
  public int getNextMethodId() {
    int methodId = -1;
    // Ids run from 0 to size minus one, and -1 means there are no more. This needs loadedMethods
    // to be non-null, so the class must already be loaded.
    if (nextMethodId < loadedMethods.size()) {
      methodId = nextMethodId;
      ++nextMethodId;
    }
    return methodId;
  }

  /**
   * Returns the name of the method object.
   * <p>
   * The method must have previously defined within a prior class load.
   *
   * @param methodId the id of the identified method.
   * @return the name of the method.
   */
  public String getMethodName(int methodId) {
    return getMethod(methodId).getName();
  }

  /**
   * Returns the fully qualified name of the return type of a particular
   * method.
   * <p>
   * The method must have previously defined within a prior class load.
   *
   * @param methodId the id of the identified method.
   * @return the name of the method return type.
   */
  public String getMethodReturnTypeName(int methodId) {
    return getMethod(methodId).getReturnType().getName();
  }

  /**
   * Returns the string of modifiers associated with the particular
   * method
   * <p>
   * The method must have previously defined within a prior class load.
   *
   * @param methodId the id of the identified method.
   * @return the string of modifiers
   */
  public String getMethodModifiersString(int methodId) {
    int modifiers = getMethod(methodId).getModifiers();
    return Modifier.toString(modifiers);
  }

  /**
   * Returns the number of parameters required by the method.
   * <p>
   * The method must have previously defined within a prior class load.
   *
   * @param methodId the id of the identified method.
   * @return the count of the number of method parameters.
   */
  public int getMethodParameterCount(int methodId) {

    // The parameter list is rebuilt only when a different method id is asked for.
    ensureMethodParamsLoaded(methodId);
    return loadedParamTypeNames.size();
  }

  /**
   * Prepares to return the first parameter type of a specific method.
   * <p>
   * The method must have previously defined within a prior class load.
   *
   * @param methodId the id of the identified method.
   * @return the fully qualified name of the first parameter type of the
   *         method or blank if the method has no parameters.
   */
  public String getFirstMethodParameterTypeName(int methodId) {

    ensureMethodParamsLoaded(methodId);
    loadedParamTypeNamesIterator = loadedParamTypeNames.iterator();
    return getNextMethodParameterTypeName();
  }

  /**
   * Returns the next fully qualified parameter type name from a
   * previously specified method.
   * <p>
   * The method must have previously defined within a prior class load
   * and the getFirstMethodParameterTypeName() must have been previously
   * called.
   *
   * @return the fully qualified name of the method parameter type
   *         or a blank string if there are no more parameters.
   */
  public String getNextMethodParameterTypeName() {

    String paramTypeName = "";
    if (loadedParamTypeNamesIterator.hasNext()) {
      paramTypeName = loadedParamTypeNamesIterator.next();
    }
    return paramTypeName;
  }

  /**
   * Determines whether the associated method is a static member of a class.
   * <p>
   * The method must have previously defined within a prior class load.
   *
   * @param methodId the id of the identified method.
   * @return true if the method is static otherwise false.
   */
  public boolean isMethodStatic(int methodId) {
    int modifiers = getMethod(methodId).getModifiers();
    return Modifier.isStatic(modifiers);
  }

  /**
   * Determines whether the return type of the specified method is not an
   * array and all of its parameter types are supported parameter types.
   * <p>
   * The method must have previously defined within a prior class load.
   *
   * @param methodId the id of the identified method.
   * @return true if all of the parameter types are valid ones otherwise false.
   */
  public boolean isMethodSimpleAlphaNumeric(int methodId) {

    String returnTypeName = getMethodReturnTypeName(methodId);
    // Only arrays are rejected for the return type. Any other return type passes without going
    // through isValidType.
    if (isArrayType(returnTypeName)) {
      return false;
    }
    String paramTypeName = getFirstMethodParameterTypeName(methodId);
    // The empty string marks the end of the list, since no real type name is empty. A method with
    // no parameters passes.
    while (! paramTypeName.equals("")) {
      if (! isValidType(paramTypeName)) {
        return false;
      }
      paramTypeName = getNextMethodParameterTypeName();
    }
    return true;
  }

  /**
   * Determines whether the specified method is an overloaded one.
   * <p>
   * Iterates across all of the loaded class methods and returns
   * true if another method is found that has the same name as the identified
   * method.
   *
   * @param methodId the id of the identified method.
   * @return true if the method is overloaded otherwise false.
   */
  public boolean isMethodOverloaded(int methodId) {
    boolean isOverloaded = false;
    String methodName = getMethodName(methodId);
    // Every other id in the loaded list is compared by name. A method with a unique name returns
    // false, and an id out of range fails at getMethodName.
    for (int id = 0; id < loadedMethods.size(); ++id) {
      if (id != methodId && methodName.equals(getMethodName(id))) {
        isOverloaded = true;
        break;
      }
    }
    return isOverloaded;
  }

  /**
   * Returns a diagnostic string showing the details of the
   * method object.
   *
   * @param methodId the id of the identified method.
   * @return the diagnostic string
   */
  public String getMethodString(int methodId) {
    return getMethod(methodId).toString();
  }

  /**
   * Returns a string version containing the version of the jar file scanner.
   *
   * @return the version string.
   */
  public static final String getVersion() {
    StringBuilder sb = new StringBuilder();
    sb.append(MAJOR_VERSION_STR);
    sb.append(".");
    sb.append(MID_VERSION_STR);
    sb.append(".");
    sb.append(MINOR_VERSION_STR);
    sb.append(".");
    sb.append(String.valueOf(BUILD_NUMBER));
    sb.append(" ");
    sb.append(MODIFIER);
    return sb.toString();
  }

  /**
   * Returns the constructor that was identified by the identifier.
   * <p>
   * Assumes that a constructor has already been identified by the caller.
   *
   * @param constructorId the id of the identified constructor.
   * @return the constructor.
   */
  protected Constructor<?> getConstructor(int constructorId) {

    return loadedConstructors.get(constructorId);
  }

  /**
   * Loads the list of parameter types associated with a
   * specified constructor.
   * Expects the jar and target class to have already been loaded.
   *
   * @param constructorId the id of the identified constructor.
   */
  protected void ensureConstructorParamsLoaded(int constructorId) {

    // One parameter list is shared between constructors and methods, and the cache is keyed on the
    // id only.
    if (constructorId != loadedParamsConstructorId) {
      // A new list is built rather than the old one being cleared, so an iterator created earlier
      // keeps walking the old list until the next getFirst call.
      loadedParamTypeNames = new ArrayList<String>();
      Class<?>[] parameterTypes = getConstructor(constructorId).getParameterTypes();
      for (int i = 0; i < parameterTypes.length; i++) {
        Class<?> parameterType = parameterTypes[i];
        String parameterTypeName = parameterType.getName();
        loadedParamTypeNames.add(parameterTypeName);
      }
      loadedParamsConstructorId = constructorId;
      // The method cache is cleared here because the shared list now holds constructor parameters.
      // Without this, a later method call with a matching id would reuse the wrong list.
      loadedParamsMethodId = -1;
    }
  }

  /**
   * Returns the method that was identified by the identifier.
   * <p>
   * Assumes that a method has already been identified by the caller.
   *
   * @param methodId the id of the identified method.
   * @return the method.
   */
  protected Method getMethod(int methodId) {

    return loadedMethods.get(methodId);
  }

  /**
   * Loads the details of the method parameters associated with a
   * specified method.
   * Expects the jar and target class to have already been loaded.
   *
   * @param methodId the id of the identified method.
   */
  protected void ensureMethodParamsLoaded(int methodId) {

    if (methodId != loadedParamsMethodId) {
      loadedParamTypeNames = new ArrayList<String>();
      Class<?>[] parameterTypes = getMethod(methodId).getParameterTypes();
      for (int i = 0; i < parameterTypes.length; i++) {
        Class<?> parameterType = parameterTypes[i];
        String parameterTypeName = parameterType.getName();
        loadedParamTypeNames.add(parameterTypeName);
      }
      loadedParamsMethodId = methodId;
      // The constructor cache is cleared here because the shared list now holds method parameters.
      loadedParamsConstructorId = -1;
    }
  }

  /**
   * Returns the field that was identified by the identifier.
   * <p>
   * Assumes that a field has already been identified by the caller.
   *
   * @param fieldId the id of the identified field.
   * @return the field.
   */
  protected Field getField(int fieldId) {

    return loadedFields.get(fieldId);
  }

  /**
   * Attempt to load a class from the external jar file and return the Class object.
   * <p>
   * The jar file name must identify a jar file that is accessible via
   * the file system path that the engine is running in.
   *
   * @param className the fully qualified class name to be loaded.
   * @param jarFileName The name of the jar file that the class was expected to
   *                    belong to.
   * @return the Class object.
   * @throws ClassNotFoundException if the class could not be loaded from
   *                             the jar file.
   * @throws MalformedURLException if no URL could be built from the jar file name.
   */
  protected Class<?> loadClass(String className, String jarFileName) throws MalformedURLException, ClassNotFoundException {

    // A URL built this way with no trailing slash is opened as a jar. The ".jar" check in
    // ensureClassesLoaded makes sure every scanned name has that form.
    URL jarFileURL = new URL("file", null, jarFileName);
    URL[] jarFileURLs = { jarFileURL };
    // One class loader per jar file, whose parent is this class's own loader, so a class that the
    // parent can already see is loaded from the parent rather than from the jar.
    if (jarClassLoader == null) {
      jarClassLoader = new URLClassLoader(jarFileURLs, this.getClass().getClassLoader());
    }
    Class<?> foundClass = jarClassLoader.loadClass(className);
    return foundClass;
  }

  /**
   * Loads a specific class from the current jar file and collects all of its
   * public fields, constructors and methods.
   * <p>
   * If a different class to the previous request is specified then
   * the old one is discarded before loading the new one.
   * <p>
   * It is strongly recommended that the particular jar containing the class
   * has already been successfully loaded.
   *
   * @param className the fully qualified name of a class.
   * @throws MalformedURLException
   * @throws ClassNotFoundException
   */
  protected void ensureClassLoaded(String className) throws MalformedURLException,
    ClassNotFoundException {

    // The loaded class is matched on its name only. Switching jars still forces a reload because
    // resetLoadedClass clears loadedClass.
    if (loadedClass == null || (! className.equals(loadedClass.getName()))) {
      // Cached parameter lists hold ids into the old class's lists, so they must be dropped before
      // those lists are replaced.
      resetLoadedParams();
      loadedClass = loadClass(className, jarFileName);

      loadedFields = new ArrayList<Field>();
      Field[] fields = loadedClass.getFields();
      for (int i = 0; i < fields.length; i++) {
        Field field = fields[i];
        int fieldModifiers = field.getModifiers();
        if (Modifier.isPublic(fieldModifiers)) {
          loadedFields.add(field);
        }
      }
      // The lists are sorted so that an id, which is an index into the sorted list, picks out the
      // same member on every load of the class. Ids are only valid until a different class is
      // loaded.
      Collections.sort(loadedFields, new ToStringComparator());

      loadedConstructors = new ArrayList<Constructor<?>>();
      Constructor<?>[] constructors = loadedClass.getConstructors();
      for (int i = 0; i < constructors.length; i++) {
        Constructor<?> constructor = constructors[i];
        int constructorModifiers = constructor.getModifiers();
        if (Modifier.isPublic(constructorModifiers)) {
          loadedConstructors.add(constructor);
        }
      }
      Collections.sort(loadedConstructors, new ToStringComparator());

      loadedMethods = new ArrayList<Method>();
      Method[] methods = loadedClass.getMethods();
      for (int i = 0; i < methods.length; i++) {
        Method method = methods[i];
        int methodModifiers = method.getModifiers();
        // Abstract methods, such as interface methods, are left out. Methods from getMethods
        // include inherited public ones.
        if (Modifier.isPublic(methodModifiers) && ! Modifier.isAbstract(methodModifiers)) {
          loadedMethods.add(method);
        }
      }
      Collections.sort(loadedMethods, new ToStringComparator());
    }
  }

  /**
   * Scan the contents of a jar file and collect the names of all of its public
   * and non-abstract classes.
   * <p>
   * The jar file name must identify a jar file that is accessible via
   * the file system path that the engine is running in. If a different file to the
   * previous request is specified then the old one is discarded before
   * loading the new one.
   * <p>
   * Classes that are not public or are abstract are excluded. Classes that
   * cannot be loaded because of a NoClassDefFoundError or an
   * UnsupportedClassVersionError are still included.
   *
   * @param jarFileName the path and file name of the jar file to be examined.
   * @throws IOException
   * @throws ClassNotFoundException
   */
  protected void ensureClassesLoaded(String jarFileName)
      throws IOException, ClassNotFoundException {

    // The jar is only rescanned when the name differs, so changes to the same file on disk are not
    // picked up. A null name throws NullPointerException.
    if (! jarFileName.equals(this.jarFileName)) {
      // The loaded class is discarded before the extension check, so a rejected name still clears
      // it while leaving the previous class list and jar name in place.
      resetLoadedClass();
      if (jarClassLoader != null) {
        jarClassLoader.close();
        jarClassLoader = null;
      }
      if (! jarFileName.endsWith(".jar")) {
        throw new IOException("File '" + jarFileName + "'is not a jar file");
      }
      FileInputStream fis = new FileInputStream(jarFileName);
      JarInputStream jarInputStream = new JarInputStream(fis);
      classNames = new ArrayList<>();
      // The name is kept only once the whole jar has been scanned, so a failed scan is redone.
      this.jarFileName = null;
      try {
        for (JarEntry jarEntry = jarInputStream.getNextJarEntry();
          jarEntry != null; jarEntry = jarInputStream.getNextJarEntry()) {

          String name = jarEntry.getName();
          if (name.endsWith(".class")) {
            // Six characters are removed for ".class", and the path separators become dots, so
            // "com/a/B.class" becomes "com.a.B". Nested classes keep their "$", as in "com.a.B$C".
            String className = name.substring(0, name.length() - 6);
            className = className.replace('/', '.');
            boolean addClass = true; // Assume its likely OK
            try {
              Class<?> candidateClass = loadClass(className, jarFileName);
              int classModifiers = candidateClass.getModifiers();
              // Interfaces carry the abstract modifier, so they are dropped along with abstract
              // classes and non-public classes.
              if (! Modifier.isPublic(classModifiers) ||
                   Modifier.isAbstract(classModifiers)) {
                addClass = false;
              }
            } catch (NoClassDefFoundError | UnsupportedClassVersionError ex) {
              // The class could not be checked; it is kept in the list.
            }
            if (addClass) {
              classNames.add(className);
            }
          }
        }
      } finally {
        jarInputStream.close();
      }
      this.jarFileName = jarFileName;
      // Sorting makes the class order alphabetical and the same for every scan of the same jar.
      Collections.sort(classNames);
    }

 }

  /**
   * Determines whether parameter type name specifies one of the supported
   * parameter types.
   *
   * @param typeName the fully qualified type name to be checked.
   * @return true if the type is supported otherwise false.
   */
  protected boolean isValidType(String typeName) {

    // The names compared here are Class.getName forms: primitives as keywords and other classes
    // fully qualified. Arrays never match.
    if (typeName.equals("void")) {
      return true;
    } else if (typeName.equals("boolean")) {
      return true;
    } else if (typeName.equals("byte")) {
      return true;
    } else if (typeName.equals("char")) {
      return true;
    } else if (typeName.equals("short")) {
      return true;
    } else if (typeName.equals("int")) {
      return true;
    } else if (typeName.equals("long")) {
      return true;
    } else if (typeName.equals("float")) {
      return true;
    } else if (typeName.equals("double")) {
      return true;
    } else if (typeName.equals("java.lang.String")) {
      return true;
    } else if (typeName.equals("com.zalbenix.restful.ssoSupport.IStructuredData")) {
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * Determines whether a type name specifies an array.
   * <p>
   * The rules for identifying an array type name are simple in that
   * its name always contains a square bracket.
   *
   * @param typeName the fully qualified type name to be checked.
   * @return true if the type is an array otherwise false.
   */
  protected boolean isArrayType(String typeName) {
    // Class.getName gives array types a leading "[", as in "[I" for int[] or "[Ljava.lang.String;"
    // for String[].
    return typeName.indexOf("[") != -1;
  }

  class ToStringComparator implements Comparator<Object> {

    public int compare(Object obj1, Object obj2) {

      // The sort key is the full toString text, which begins with the modifiers and type, so
      // members are ordered by that text and not by name alone. For example, "public int ..."
      // sorts before "public static ...".
      return obj1.toString().compareTo(obj2.toString());
    }
  }

  /**
   * Clears down all current details of the currently loaded class.
   */
  protected void resetLoadedClass() {

    // Resetting the walk positions to -1 forces callers to use a getFirst method before any
    // getNext method on a newly loaded class.
    loadedClass = null;
    loadedFields = null;
    nextFieldId = -1;
    loadedConstructors = null;
    nextConstructorId = -1;
    loadedMethods = null;
    nextMethodId = -1;
    resetLoadedParams();
  }

  /**
   * Clears down all details associated with the currently loaded constructor
   * or method's parameters.
   */
  protected void resetLoadedParams() {

    // Both cache ids go back to -1 so that the next parameter request for any id rebuilds the
    // list.
    loadedParamsConstructorId = -1;
    loadedParamsMethodId = -1;
    loadedParamTypeNames = null;
    loadedParamTypeNamesIterator = null;
  }
}
