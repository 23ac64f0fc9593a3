package pt.bratevex.utils.inspection;

import java.lang.annotation.Annotation;
import java.lang.annotation.ElementType;
import java.lang.annotation.Target;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.utils.inspection.exception.AuxiliaryOperationException;
import pt.bratevex.utils.inspection.exception.ResourceNotFoundException;

/**
 * A set of utility methods that complement the Java Reflections API and provides
 * the developer a set of easier to use methods that extract class data 
 * (well documented attributes, methods and types).
 */
public final class ReflectionUtils {

    /**
     * Only static helpers live here, so the private constructor stops instances from being made.
     */
    private ReflectionUtils(){}
    
    /**
     * Returns the value that should be initialized by default for variables of
     * a certain type in Java as a String.
     * 
     * @param   clazz   Class for which the default value is to be determined.
     * 
     * @return  A string representing the default value for a variable of the provided
     *          class. 
     */
    public static String getNullValueforClassAsCode(Class<?> clazz) {

        // Every reference type, wrappers included, gets "null": Integer.class yields "null" while
        // int.class yields "0".
        if (! clazz.isPrimitive())
            return "null";

        // Primitives are matched one by one; char and void match none of the checks below and
        // reach the exception.
        if (clazz.equals(boolean.class))
            return "false";

        if (clazz.equals(byte.class) || clazz.equals(short.class) || clazz.equals(int.class))
            return "0";

        // A lower-case l is still a valid long literal suffix, so the text compiles as Java
        // source.
        if (clazz.equals(long.class))
            return "0l";

        if (clazz.equals(float.class) || clazz.equals(double.class))
            return "0.0";

        throw new IllegalArgumentException("Class type " + clazz + " not supported");

    }

    /**
     * Returns a list of all annotations present in the class passed as argument.
     * This class includes not only annotations located on classes or interfaces,
     * but also all annotations present in its methods and attributes.
     * 
     * @param   clazz   Class for which all annotations are to be extracted.
     * 
     * @return  The list of annotations present on the passed class.
     * 
     * @throws  ResourceNotFoundException   If such a class cannot be loaded or found
     *                                      by the class-loader, this exception is thrown
     *                                      as a means of providing crucial information
     *                                      regarding any problems caused by Java's class
     *                                      loading mechanism.
     */
    public static List<Annotation> getAllAnnotationsForClass(Class<?> clazz) throws ResourceNotFoundException {

        // Results come in a fixed order: class annotations, then method annotations, then field
        // annotations. Duplicates are dropped by Annotation.equals, which compares type and member
        // values, so @Description("x") on two different members appears once. Each contains() is a
        // linear scan, so the cost grows quadratically with the annotation count.
        List<Annotation> allAnnotations = new ArrayList<Annotation>();
        List<Annotation> annotations = getTypeAnnotationsForClass(clazz);

        for (Annotation annotation : annotations) {

            if (! allAnnotations.contains(annotation))
                allAnnotations.add(annotation);

        }

        annotations = getMethodAnnotationsForClass(clazz);

        for (Annotation annotation : annotations) {
            if (! allAnnotations.contains(annotation))
                allAnnotations.add(annotation);
        }

        annotations = getAttributeAnnotationsForClass(clazz);

        for (Annotation annotation : annotations) {
            if (! allAnnotations.contains(annotation))
                allAnnotations.add(annotation);
        }

        return allAnnotations;

    }


    /**
     * Returns a list of all annotations present in the class passed as argument.
     * This class includes not only annotations located on classes or interfaces,
     * but also all annotations present in its methods and attributes.
     * 
     * @param   className   Name of the class for which all annotations are to be extracted.
     * 
     * @return  The list of annotations present on the passed class.
     * 
     * @throws  ResourceNotFoundException   If such a class cannot be loaded or found
     *                                      by the class-loader, this exception is thrown
     *                                      as a means of providing crucial information
     *                                      regarding any problems caused by Java's class
     *                                      loading mechanism.
     */
    public static List<Annotation> getAllAnnotationsForClass(String className) throws ResourceNotFoundException {

        Class<?> clazz = null;

        try {
            // Class.forName uses this class's loader and runs static initializers of the named
            // class. A missing class becomes ResourceNotFoundException with the original as cause.
            clazz = Class.forName(className);
        } catch (ClassNotFoundException notFoundException) {
            throw new ResourceNotFoundException("Class " + className + " was not found and thus could not be loaded!", 
                    notFoundException);
        }
        return getAllAnnotationsForClass(clazz);
    }
    
    /**
     * Returns the locations on the program structure where a certain annotation
     * can be applied
     * 
     * @param annotation Annotation about which this information is to be retrieved
     * 
     * @return  A list of scopes to which such annotation can be applied
     */
    public static List<ElementType> getAnnotationTarget(Annotation annotation) {
        
        // Meta-annotations are read from the annotation's type, not from the instance itself.
        Annotation[] annotationAnnotations = annotation.annotationType().getDeclaredAnnotations();
        // Stays null when the annotation type declares no @Target, so callers get null rather than
        // an empty list.
        List<ElementType> targetScopes = null;
        
        for (Annotation annotationAnnotation : annotationAnnotations)
            if (annotationAnnotation instanceof Target) {
                Target targetMetaAnnotation = (Target) annotationAnnotation;
                // Arrays.asList gives a fixed-size view; adding or removing throws
                // UnsupportedOperationException.
                targetScopes = Arrays.asList(targetMetaAnnotation.value());
            }
        
        return targetScopes;
        
    }

    /**
     * Returns a field within a class with a certain name
     * 
     * @param  clazz     Class for which the field is to be found
     * @param  attributeName    Name of the attribute to be searched for
     * 
     * @return  A field that met the search criteria
     */
    public static Field getAttribute(Class<?> clazz, String attributeName) {
        
        // Searches only fields declared by clazz itself, at any access level. Inherited fields are
        // not found, and null is returned when nothing matches.
        for (Field attribute : getAttributes(clazz)) {
            if (attributeName.equals(attribute.getName()))
                return attribute;
        }
        
        return null;
        
    }
    
    /**
     * Returns a field within a class with a certain name
     * 
     * @param   className   Class name for which the field is to be found
     * @param   attributeName    Name of the attribute to be searched for
     * 
     * @return  A field that met the search criteria
     */
    public static Field getAttribute(String className, String attributeName) throws ResourceNotFoundException {
        
        Class<?> clazz = null;
        
        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException notFoundException) {
            throw new ResourceNotFoundException("Class " + className + " was not found and thus could not be loaded!", 
                    notFoundException);
        }
        
        return getAttribute(clazz, attributeName);
    }
    
    /**
     * Returns the value of a certain field of a certain object
     * 
     * @param  object    Object for which the attribute is to be searched
     * @param  attributeName    Name of the attribute to be searched for
     * 
     * @return Value of the field within the valid argument
     */
    public static Object getAttributeValue(Object object, String attributeName) throws IllegalAccessException {
        
        // The field must be declared by the object's own runtime class; a field inherited from a
        // superclass is not found here.
        Field field = getAttribute(object.getClass(), attributeName);
        
        if (field == null)
            throw new IllegalArgumentException("Field " + attributeName + " is not declared by " + object.getClass().getName());
        
        // Lifts access checks so private and protected fields can be read.
        if (! field.isAccessible())
            field.setAccessible(true);
        
        // For a static field the object argument is ignored. Primitive values come back boxed,
        // e.g. an int as an Integer.
        return field.get(object);
        
    }

    /**
     * Returns a list of all annotations present in the attributes of the class 
     * passed as argument.
     * 
     * @param   clazz   Class for which all attributes annotations are to be extracted.
     * 
     * @return  The list of annotations present on the attributes of the passed class.
     * 
     * @throws  ResourceNotFoundException   If such a class cannot be loaded or found
     *                                      by the class-loader, this exception is thrown
     *                                      as a means of providing crucial information
     *                                      regarding any problems caused by Java's class
     *                                      loading mechanism.
     */
    public static List<Annotation> getAttributeAnnotationsForClass(Class<?> clazz) throws ResourceNotFoundException {

        // Declared fields only: every access level, no inherited ones, in no guaranteed order.
        List<Field> fields = Arrays.asList(clazz.getDeclaredFields());
        List<Annotation> attributesAnnotations = new ArrayList<Annotation>();

        for (Field field : fields) {

            List<Annotation> attributeAnnotations = Arrays.asList(field.getDeclaredAnnotations());

            // Deduplicated across all fields by equals, so identical annotations on two fields
            // appear once.
            for (Annotation annotation : attributeAnnotations)
                if (! attributesAnnotations.contains(annotation))
                    attributesAnnotations.add(annotation);
        }

        return attributesAnnotations;

    }


    /**
     * Returns a list of all annotations present in the attributes of the class passed 
     * as argument.
     * 
     * @param   className   Name of the class for which all attributes' annotations 
     *                      are to be extracted.
     * 
     * @return  The list of annotations present on the attributes of the passed class.
     * 
     * @throws  ResourceNotFoundException   If such a class cannot be loaded or found
     *                                      by the class-loader, this exception is thrown
     *                                      as a means of providing crucial information
     *                                      regarding any problems caused by Java's class
     *                                      loading mechanism.
     */
    public static List<Annotation> getAttributeAnnotationsForClass(String className) throws ResourceNotFoundException {

        Class<?> clazz = null;

        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException notFoundException) {
            throw new ResourceNotFoundException("Class " + className + " was not found and thus could not be loaded!", 
                    notFoundException);
        }

        return getAttributeAnnotationsForClass(clazz);

    }

    /**
     * Returns a list of all attributes of a certain class 
     * 
     * @param   clazz   Class of which the attributes are to be returned.
     * 
     * @return  The list of attributes of a class.
     */
    public static List<Field> getAttributes(Class<?> clazz) {
        // A fixed-size list over the array, so add or remove throws UnsupportedOperationException.
        // Inherited fields are left out; getAllAttributes includes them.
        return Arrays.asList(clazz.getDeclaredFields());
    }
    
    
    /**
     * Returns a list of all attributes of a certain class 
     * 
     * @param   className   Name of the class of which the attributes are to be returned.
     * 
     * @return  The list of attributes of a class.
     * 
     * @throws  ResourceNotFoundException   If such a class cannot be loaded or found
     *                                      by the class-loader, this exception is thrown
     *                                      as a means of providing crucial information
     *                                      regarding any problems caused by Java's class
     *                                      loading mechanism.
     */
    public static List<Field> getAttributes(String className) throws ResourceNotFoundException {
        
        Class<?> clazz = null;
        
        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException notFoundException) {
            throw new ResourceNotFoundException("Class " + className + " was not found and thus could not be loaded!", 
                    notFoundException);
        }
        
        return getAttributes(clazz);
        
    }
    
    /**
     * This returns a List of Fields of a given class. Collects declared fields
     * from the class and all of its superclasses. This is different from
     * {@link #getAttributes(Class)} since it also collects the fields declared
     * in inherited classes.
     * 
     * @param cls Class, whose fields will get collected.
     * @return List of all declared fields including fields from all inherited
     * classes.
     */
    public static List<Field> getAllAttributes(Class<?> cls) {
        // A null class gives null, not an empty list.
        if (cls == null) {
            return null;
        }

        List<Field> fields = new ArrayList<Field>();

        // Walks up to Object, so subclass fields come before superclass fields. Constants declared
        // in implemented interfaces are never reached, because the walk follows superclasses only.
        for (Class<?> currentClass = cls; currentClass != null; currentClass = currentClass.getSuperclass()) {

            Field[] currentClassFields = currentClass.getDeclaredFields();

            // Shadowed names are kept: if B extends A and both declare id, the list holds both
            // fields.
            Collections.addAll(fields, currentClassFields);

        }

        return fields;
    }
    
    /**
     * This returns a Map from name to field of a given class. Collects declared fields
     * from the class and all of its superclasses, and puts them into a map with field name as a key.
     * 
     * @param cls Class, whose fields will get collected.
     * @return Map of all declared fields, including fields from all inherited
     * classes, keyed by field name.
     */
    public static Map<String, Field> getAllAttributesMap(Class<?> cls) {
        // A null class gives null, not an empty map.
        if (cls == null) {
            return null;
        }

        Map <String, Field> result = new HashMap<String, Field>();
        
        List<Field> fields = getAllAttributes(cls);
                
        for(Field field : fields) {
        	
            // Later puts win, and superclass fields are listed after subclass fields. So if B
            // extends A and both declare id, the map holds A's field, not B's.
            result.put(field.getName(), field);
            
        }

        return result;
    }
    
    /**
     * Returns a method within a class with a certain name
     * 
     * @param  clazz     Class for which the method is to be found
     * @param  methodName    Name of the method to be searched for
     * 
     * @return  A method that met the search criteria
     */
    public static Method getMethod(Class<?> clazz, String methodName) {
        
        // Searches only public methods, inherited ones included, and matches by name alone. With
        // overloads, the first in getMethods() order, which is unspecified, is returned. Returns
        // null when nothing matches.
        for (Method method : getMethods(clazz)) {
            if (methodName.equals(method.getName()))
                return method;
        }
        
        return null;
        
    }
    
    /**
     * Returns a method within a class with a certain name
     * 
     * @param   className   Class name for which the method is to be found
     * @param   methodName    Name of the method to be searched for
     * 
     * @return  A method that met the search criteria
     */
    public static Method getMethod(String className, String methodName) throws ResourceNotFoundException {
        
        Class<?> clazz = null;
        
        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException notFoundException) {
            throw new ResourceNotFoundException("Class " + className + " was not found and thus could not be loaded!", 
                    notFoundException);
        }
        
        return getMethod(clazz, methodName);
    }

    /**
     * Returns a list of all annotations present in the methods declared by the class
     * passed as argument.
     * 
     * @param   clazz   Class for which all method annotations are to be extracted.
     * 
     * @return  The list of annotations present on the methods of the passed class.
     * 
     * @throws  ResourceNotFoundException   If such a class cannot be loaded or found
     *                                      by the class-loader, this exception is thrown
     *                                      as a means of providing crucial information
     *                                      regarding any problems caused by Java's class
     *                                      loading mechanism.
     */
    public static List<Annotation> getMethodAnnotationsForClass(Class<?> clazz) throws ResourceNotFoundException {

        // Declared methods of every access level, but none inherited from superclasses.
        Method[] methods = clazz.getDeclaredMethods();
        List<Annotation> methodsAnnotations = new ArrayList<Annotation>();

        for (Method method : methods) {

            List<Annotation> methodAnnotations = Arrays.asList(method.getDeclaredAnnotations());

            // Deduplicated across all methods by equals, so identical annotations on two methods
            // appear once.
            for (Annotation methodAnnotation : methodAnnotations)
                if (! methodsAnnotations.contains(methodAnnotation))
                    methodsAnnotations.add(methodAnnotation);
        }

        return methodsAnnotations;

    }

    /**
     * Returns a list of all annotations present in the methods declared by the class
     * passed as argument.
     * 
     * @param   className   Name of the class for which all method annotations are to be extracted.
     * 
     * @return  The list of annotations present on the methods of the passed class.
     * 
     * @throws  ResourceNotFoundException   If such a class cannot be loaded or found
     *                                      by the class-loader, this exception is thrown
     *                                      as a means of providing crucial information
     *                                      regarding any problems caused by Java's class
     *                                      loading mechanism.
     */
    public static List<Annotation> getMethodAnnotationsForClass(String className) throws ResourceNotFoundException {
        
        Class<?> clazz = null;
        
        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException notFoundException) {
            throw new ResourceNotFoundException("Class " + className + " was not found and thus could not be loaded!", 
                    notFoundException);
        }
        
        return getMethodAnnotationsForClass(clazz);
        
    }

    /**
     * Returns the names of the parameters of the first public method with the given
     * name, following the order in which such parameters are declared. The names are
     * taken from the <code>@Named</code> annotation of each parameter.
     * 
     * @param   clazz       Class on which the method for which the parameters are
     *                      to be returned.
     * @param   methodName  Name of the method whose parameters are to be returned.
     * 
     * @return  A list of parameter names (by order of declaration) for a given method.
     *          If the parameter has no <code>@Named</code> annotation, its entry
     *          is <code>null</code>.
     *          
     * @throws  NoSuchMethodException If the method was not able to be found within the 
     *                                Class passed as parameter.
     */
    public static List<String> getMethodParameterNames(Class<?> clazz, String methodName) 
            throws NoSuchMethodException {

        // Searches public methods, inherited ones included. The first name match wins, so which
        // overload is used is not fixed when several share the name.
        Method[] methods = clazz.getMethods();
        
        for (Method method : methods)
            if (method.getName().equals(methodName))
                return getMethodParameterNames(method);
        
        // The exception message carries only the method name, not the class.
        throw new NoSuchMethodException(methodName);

    }

    /**
     * Returns the names of the parameters of a given method, following the order
     * in which such parameters are declared. The names are taken from the
     * <code>@Named</code> annotation of each parameter.
     * 
     * @param   method       Method whose parameters are to be returned.
     * 
     * @return  A list of parameter names (by order of declaration) for a given method.
     *          If the parameter has no <code>@Named</code> annotation, its entry
     *          is <code>null</code>.
     */
    public static List<String> getMethodParameterNames(Method method) {

        List<String> parameterNames = new ArrayList<String>();

        // There is one array per declared parameter, empty when that parameter has no annotations,
        // so the list size always equals the parameter count.
        for (Annotation[] parameterAnnotations : method.getParameterAnnotations()) {

            String name = null;

            for (Annotation annotation : parameterAnnotations) {
                if (annotation instanceof Named) {
                    name = ((Named) annotation).value();
                    break;
                }
            }

            // The null keeps positions aligned with the parameters: m(@Named("a") int x, int y)
            // gives ["a", null].
            parameterNames.add(name);

        }

        return parameterNames;

    }
    
    /**
     * Returns a list of all public methods of a certain class 
     * 
     * @param   clazz   Class of which the methods are to be returned.
     * 
     * @return  The list of methods of a class.
     */
    public static List<Method> getMethods(Class<?> clazz) {
        // Includes public methods inherited from Object, such as toString and getClass.
        return Arrays.asList(clazz.getMethods());
    }
    
    /**
     * Returns a list of all public methods of a certain class 
     * 
     * @param   className   Name of the class of which the methods are to be returned.
     * 
     * @return  The list of methods of a class.
     * 
     * @throws  ResourceNotFoundException   If such a class cannot be loaded or found
     *                                      by the class-loader, this exception is thrown
     *                                      as a means of providing crucial information
     *                                      regarding any problems caused by Java's class
     *                                      loading mechanism.
     */
    public static List<Method> getMethods(String className) throws ResourceNotFoundException {
        
        Class<?> clazz = null;
        
        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException notFoundException) {
            throw new ResourceNotFoundException("Class " + className + " was not found and thus could not be loaded!", 
                    notFoundException);
        }
        
        return getMethods(clazz);
        
    }

    /**
     * Returns a list of all annotations present on a given class
     * 
     * @param   clazz         Class of which the annotations are to be returned.
     * 
     * @return  The list of annotations of a class.
     * 
     * @throws  ResourceNotFoundException   If such a class cannot be loaded or found
     *                                      by the class-loader, this exception is thrown
     *                                      as a means of providing crucial information
     *                                      regarding any problems caused by Java's class
     *                                      loading mechanism.
     */
    public static List<Annotation> getTypeAnnotationsForClass(Class<?> clazz) throws ResourceNotFoundException {

        // Annotations inherited from a superclass through @Inherited are not included; only
        // runtime-retained ones appear.
        return Arrays.asList(clazz.getDeclaredAnnotations());

    }


    /**
     * Returns a list of all annotations present on a given class
     * 
     * @param   className    Name of the class of which the annotations are to be returned.
     * 
     * @return  The list of annotations of a class.
     * 
     * @throws  ResourceNotFoundException   If such a class cannot be loaded or found
     *                                      by the class-loader, this exception is thrown
     *                                      as a means of providing crucial information
     *                                      regarding any problems caused by Java's class
     *                                      loading mechanism.
     */
    public static List<Annotation> getTypeAnnotationsForClass(String className) throws ResourceNotFoundException {

        Class<?> clazz = null;

        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException classNotFoundException) {
            throw new ResourceNotFoundException("Class " + className + " was not found and thus could not be loaded!", 
                    classNotFoundException);
        }

        return getTypeAnnotationsForClass(clazz);

    }

    /**
     * Utility method used to create objects from classes, if an empty constructor is available.
     *
     * @param clazz Class for which an object will be instantiated
     *
     * @return object of the class instantiated from its empty constructor
     *
     * @throws AuxiliaryOperationException  If any error or exception occurs when trying to instantiate from the
     *                                      class, then this exception is thrown as a means of indicating that
     *                                      something has gone wrong in the instantiation process. Take a look
     *                                      at the message of the exception for more details.
     */
    public static <T> T instantiateObjectFromClass(Class<T> clazz) throws AuxiliaryOperationException {

        try {
            // Needs an accessible no-argument constructor. An exception thrown by that
            // constructor, even a checked one, passes through unwrapped and is not caught here.
            return clazz.newInstance();
        } catch (InstantiationException instantiationException) {
            throw new AuxiliaryOperationException("Could not instantiate object from class " + clazz.getName() + "(Is " + clazz.getName()
                    + " an interface or an abstract class?)", instantiationException);
        } catch (IllegalAccessException illegalAccessException) {
            throw new AuxiliaryOperationException("Could not instantiate object from class " + clazz.getName() + "(Is " + clazz.getName()
                    + " constructor private?)", illegalAccessException);
        }
    }

    /**
     * Utility method used to create objects from classes when constructor needs to pass some arguments.
     *
     * @param constructor Class's constructor for which an object will be instantiated
     * @param arguments   Array of arguments passed to the call
     *
     * @return object of the class instantiated from the given constructor
     *
     * @throws AuxiliaryOperationException If any error or exception occurs when trying to instantiate from the
     *                                     class, then this exception is thrown as a means of indicating that
     *                                     something has gone wrong in the instantiation process. Take a look
     *                                     at the message of the exception for more details.
     */
    public static <T> T instantiateObjectFromClass(Constructor<T> constructor, Object... arguments) throws AuxiliaryOperationException {

        try {
            // The array is spread over the constructor's parameters, and count and types must
            // match or IllegalArgumentException follows. Exceptions from the constructor body
            // arrive wrapped in InvocationTargetException.
            return constructor.newInstance(arguments);
        } catch (InstantiationException e) {
            throw new AuxiliaryOperationException("Could not instantiate object from constructor " + constructor.getName(), e);
        } catch (IllegalAccessException e) {
            throw new AuxiliaryOperationException("Could not instantiate object from class " + constructor.getName(), e);
        } catch (IllegalArgumentException e) {
            throw new AuxiliaryOperationException("Could not instantiate object from constructor "
                    + constructor.getName() + ": Illegal argument for no arguments passed", e);
        } catch (InvocationTargetException e) {
            throw new AuxiliaryOperationException("Could not instantiate object from constructor " + constructor.getName(), e);
        }
    }

    /**
     * Executes a <code>Method</code> instance over a given object.
     * 
     * @param method Method to be executed.
     * @param object Object on which method will be executed.
     * @param arguments Arguments to be passed to the method
     * 
     * @return Result of the method being executed
     * 
     * @throws AuxiliaryOperationException This exception is thrown whenever any kind of exception occurs
     *                                     within the body of this method.
     *                                     For more details, take a look at the message of the exception.
     */
    public static Object invokeMethod(Method method, Object object, Object... arguments) throws AuxiliaryOperationException {

        try {
            // For a static method the object is ignored and may be null. Otherwise it must be an
            // instance of the declaring class.
            return method.invoke(object, arguments);
        } catch (IllegalArgumentException illegalArgumentException) {
            throw new AuxiliaryOperationException(illegalArgumentException);
        } catch (IllegalAccessException illegalAccessException) {
            throw new AuxiliaryOperationException(illegalAccessException);
        } catch (InvocationTargetException invocationTargetException) {
            // The message is that of the exception the method itself threw, e.g. "boom" for
            // IllegalStateException("boom"), and may be null. The original exception is reachable
            // through getCause().getCause().
            throw new AuxiliaryOperationException(invocationTargetException.getCause().getMessage(), 
                    invocationTargetException);
        }
    }

    /**
     * Executes a method on a new instance of the given class, returning its result.
     * 
     * @param methodName Name of the method to be executed
     * @param className Name of the class to which the method belongs
     * @param arguments Arguments to be passed to the method being executed.
     * 
     * @return Result of the method being executed.
     * 
     * @throws AuxiliaryOperationException This exception is thrown whenever any kind of exception occurs
     *                                     within the body of this method.
     *                                     For more details, take a look at the message of the exception.
     */
    public static Object invokeMethod(String methodName, String className, Object ... arguments) 
            throws AuxiliaryOperationException {
        
        Object result = null;
        
        try {
            
            // The method is looked up by name among public methods before any instance exists, so
            // a missing method fails without running a constructor.
            Method method = getMethod(className, methodName);
           
            if (method == null)
                throw new AuxiliaryOperationException("Could not found method " + methodName + " on class " + className);
            
            // A fresh instance is built on every call through the no-argument constructor, even
            // for a static method, so constructor side effects repeat.
            result = invokeMethod(method, 
                    instantiateObjectFromClass(Class.forName(className)), 
                    arguments); 
            
        }   catch (AuxiliaryOperationException auxiliaryOperationException) {
            throw auxiliaryOperationException;
        } catch (ResourceNotFoundException resourceNotFoundException) {
            throw new AuxiliaryOperationException("Could not load class " + className + " and thus could not found method " + methodName, 
                    resourceNotFoundException);
        } catch (ClassNotFoundException classNotFoundException) {
            throw new AuxiliaryOperationException("Could not load class " + className + " and thus could not found method " + methodName, 
                    classNotFoundException);
        }
        
        return result;
        
    }
    
    /**
     * Indicates if the given method is actually an inspector method. It is important
     * to note that this method does not actually verify the contents of the method
     * in search for side effects, but it simply indicates wether or not that particular
     * method respects the coding conventions of being a 'get' method (more specifically
     * it has no parameters and returns a non-void value). 
     * 
     * @param method Method for which it is to be determined if it is an inspector method.
     * 
     * @return  <code>true</code>   If the method respects that convention.
     *          <code>false</code>  Otherwise.
     */
    public static boolean isInspectorMethod(Method method) {
        // Only the get prefix counts. isActive() is rejected, while getClass() or a method named
        // just get qualify, as long as they take no parameters and return a value.
        return  method.getName().startsWith("get") && 
                method.getGenericParameterTypes().length == 0 && 
                ! method.getReturnType().equals(void.class);
    }
    
    /**
     * Checks whether or not a certain class is annotated with a specific
     * annotation
     * 
     * @param   className   Name of the class for which such check is to be performed.
     * @param   annotationName  Name of the annotation for which such check is to be
     *                          performed.
     * 
     * @return  <code>true</code>   If the class is indeed annotated with the annotation passed
     *                              as parameter.
     *          <code>false</code>  Otherwise.
     *          
     * @throws  ResourceNotFoundException   If such a class cannot be loaded or found
     *                                      by the class-loader, this exception is thrown
     *                                      as a means of providing crucial information
     *                                      regarding any problems caused by Java's class
     *                                      loading mechanism.
     */
    public static boolean isAnnotatedWith(String className, String annotationName) 
            throws ResourceNotFoundException {
        
        Class<?> clazz;
        
        try {
            // Loads and initializes the class, like the other name-based overloads.
            clazz = Class.forName(className);
        } catch (ClassNotFoundException classNotFoundException) {
            throw new ResourceNotFoundException("Could not found class " + className + "!", classNotFoundException);
        }
        
        List<Annotation> annotations = getAllAnnotationsForClass(clazz);        
        
        for (Annotation annotation : annotations)
            if (annotation.annotationType().getCanonicalName().equals(annotationName))
                return true;
        
        return false;
        
    }
    
    /**
     * Set the value of a field within a certain object
     * 
     * @param object    Object for which the value of the field is to be set
     * @param fieldName Name of the field for which the value is to be set
     * @param value     New value of the field
     * 
     * @throws IllegalAccessException   If any problems occur while setting the new field value
     * @throws NoSuchFieldException     If the object does not contain such field
     */
    public static void setAttributeValue(Object object, String fieldName, Object value)
            throws IllegalAccessException, NoSuchFieldException {
        
        // Only fields declared by the object's own runtime class are found; a superclass field
        // raises NoSuchFieldException.
        Field field = object.getClass().getDeclaredField(fieldName);
        
        // Lifting access checks lets private fields be written. A static final field still rejects
        // the write with IllegalAccessException.
        if (! field.isAccessible())
            field.setAccessible(true);
        
        // Wrapper values are unboxed into primitive fields, e.g. an Integer into an int field.
        // Null into a primitive field throws IllegalArgumentException.
        field.set(object, value);
        
    }
    
}
