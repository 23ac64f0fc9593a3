/*
 * Exercises ReflectionUtils against the nested Sample class, which extends Base, carries
 * Description annotations on its type, one field and one method, and has one Named parameter. Many
 * checks call both the overload taking a Class or Method and the one taking a class name, so both
 * lookup paths are covered. The tests share no mutable state, since each builds its own Sample,
 * and they can run in any order. Failures are expected to surface as the library's
 * ResourceNotFoundException or AuxiliaryOperationException, or as IllegalArgumentException or
 * NoSuchMethodException.
 */
package pt.bratevex.utils.inspection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import pt.bratevex.utils.inspection.exception.AuxiliaryOperationException;
import pt.bratevex.utils.inspection.exception.ResourceNotFoundException;

public class ReflectionUtilsTest {

    /**
     * Supplies an inherited field, so the tests can tell fields declared on Sample from fields
     * reached through its superclass.
     */
    public static class Base {
        protected int id = 1;
    }

    @Description("sample")
    public static class Sample extends Base {

        @Description("name")
        private String name = "first";

        public Sample() {
        }

        public Sample(String name) {
            this.name = name;
        }

        @Description("getter")
        public String getName() {
            return name;
        }

        public String greet(@Named("who") String who, int times) {
            return name + " greets " + who + " " + times;
        }

        public void fail() {
            throw new IllegalStateException("boom");
        }
    }

    /**
     * Class.getName gives the binary name of a nested class, with '$' before Sample, which is the
     * form the name-taking overloads are given.
     */
    private static final String SAMPLE = Sample.class.getName();

    /**
     * Casts each element to Description, so it only suits lists that hold nothing else, and joins
     * their values with single spaces. For example, three annotations give "sample getter name"
     * after trim drops the trailing space, which keeps the list order visible to the assertions.
     */
    private static String describe(List<?> annotations) {
        StringBuilder values = new StringBuilder();
        for (Object annotation : annotations)
            values.append(((Description) annotation).value()).append(' ');
        return values.toString().trim();
    }

    @Test
    public void defaultValuesAsCode() {
        assertEquals("0", ReflectionUtils.getNullValueforClassAsCode(int.class));
        // The expected values are Java source literals, so long gets the "l" suffix and double
        // gets "0.0".
        assertEquals("0l", ReflectionUtils.getNullValueforClassAsCode(long.class));
        assertEquals("false", ReflectionUtils.getNullValueforClassAsCode(boolean.class));
        assertEquals("0.0", ReflectionUtils.getNullValueforClassAsCode(double.class));
        assertEquals("null", ReflectionUtils.getNullValueforClassAsCode(Integer.class));
    }

    @Test
    public void annotationsOfAClass() throws Exception {
        assertEquals("sample", describe(ReflectionUtils.getTypeAnnotationsForClass(Sample.class)));
        assertEquals("getter", describe(ReflectionUtils.getMethodAnnotationsForClass(SAMPLE)));
        assertEquals("name", describe(ReflectionUtils.getAttributeAnnotationsForClass(SAMPLE)));
        // The combined list is expected in the order type, then method, then field annotations.
        assertEquals("sample getter name", describe(ReflectionUtils.getAllAnnotationsForClass(SAMPLE)));
    }

    @Test
    public void isAnnotatedWithCanonicalName() throws Exception {
        assertTrue(ReflectionUtils.isAnnotatedWith(SAMPLE, Description.class.getCanonicalName()));
        assertFalse(ReflectionUtils.isAnnotatedWith(SAMPLE, Named.class.getCanonicalName()));
    }

    @Test
    public void annotationTarget() {
        // Retention is declared in the JDK with @Target(ANNOTATION_TYPE), so the method is
        // expected to return the targets of the annotation's own type, and null where that type
        // has no @Target.
        assertEquals(Collections.singletonList(ElementType.ANNOTATION_TYPE),
                ReflectionUtils.getAnnotationTarget(Description.class.getAnnotation(Retention.class)));
        assertNull(ReflectionUtils.getAnnotationTarget(Sample.class.getAnnotation(Description.class)));
    }

    @Test
    public void fieldsOfAClass() throws Exception {
        assertEquals("name", ReflectionUtils.getAttribute(SAMPLE, "name").getName());
        // Fields declared only on the superclass are not found by the single-class lookup, and
        // getAttributes counts only Sample's own field.
        assertNull(ReflectionUtils.getAttribute(Sample.class, "id"));
        assertEquals(1, ReflectionUtils.getAttributes(Sample.class).size());
        List<Field> all = ReflectionUtils.getAllAttributes(Sample.class);
        // Fields of the class itself come before those of its superclass.
        assertEquals(Arrays.asList("name", "id"), Arrays.asList(all.get(0).getName(), all.get(1).getName()));
        assertEquals(Base.class, ReflectionUtils.getAllAttributesMap(Sample.class).get("id").getDeclaringClass());
    }

    @Test
    public void readAndWritePrivateField() throws Exception {
        Sample sample = new Sample();
        // The field is private, so this read and the following write only pass if the library
        // bypasses access checks.
        assertEquals("first", ReflectionUtils.getAttributeValue(sample, "name"));
        ReflectionUtils.setAttributeValue(sample, "name", "second");
        assertEquals("second", sample.getName());
    }

    @Test
    public void methodsOfAClass() throws Exception {
        assertEquals("greet", ReflectionUtils.getMethod(SAMPLE, "greet").getName());
        assertNull(ReflectionUtils.getMethod(Sample.class, "absent"));
        assertTrue(ReflectionUtils.getMethods(Sample.class).contains(Sample.class.getMethod("fail")));
        assertTrue(ReflectionUtils.isInspectorMethod(Sample.class.getMethod("getName")));
        // getName takes no parameters and returns a value, whereas greet takes two; only the first
        // is expected to count as an inspector.
        assertFalse(ReflectionUtils.isInspectorMethod(Sample.class.getMethod("greet", String.class, int.class)));
    }

    @Test
    public void namedParameters() throws Exception {
        // The unannotated int parameter yields a null entry, so the list keeps one position per
        // parameter.
        assertEquals(Arrays.asList("who", null), ReflectionUtils.getMethodParameterNames(Sample.class, "greet"));
        try {
            ReflectionUtils.getMethodParameterNames(Sample.class, "absent");
            fail();
        } catch (NoSuchMethodException expected) {
            // The exception message is just the method name that was asked for.
            assertEquals("absent", expected.getMessage());
        }
    }

    @Test
    public void instantiate() throws Exception {
        assertEquals("first", ReflectionUtils.instantiateObjectFromClass(Sample.class).getName());
        assertEquals("given", ReflectionUtils.instantiateObjectFromClass(
                Sample.class.getConstructor(String.class), "given").getName());
    }

    @Test
    public void invoke() throws Exception {
        // Given only a class name, the target is built with the no-argument constructor, so the
        // result starts with the default name "first".
        assertEquals("first greets Ana 2", ReflectionUtils.invokeMethod("greet", SAMPLE, "Ana", 2));
        assertEquals("x greets Rui 1", ReflectionUtils.invokeMethod(
                Sample.class.getMethod("greet", String.class, int.class), new Sample("x"), "Rui", 1));
    }

    @Test
    public void unknownClassNameIsResourceNotFound() {
        try {
            ReflectionUtils.getAllAnnotationsForClass("pt.bratevex.NoSuchClass");
            fail();
        } catch (ResourceNotFoundException expected) {
            assertTrue(expected.getCause() instanceof ClassNotFoundException);
        }
    }

    @Test(expected = AuxiliaryOperationException.class)
    public void instantiatingAnInterfaceFails() throws Exception {
        ReflectionUtils.instantiateObjectFromClass(Runnable.class);
    }

    @Test
    public void failingMethodCarriesItsMessage() {
        try {
            // Method.invoke wraps the IllegalStateException in an InvocationTargetException; the
            // library's exception is expected to carry the inner message "boom".
            ReflectionUtils.invokeMethod("fail", SAMPLE);
            fail();
        } catch (AuxiliaryOperationException expected) {
            assertEquals("boom", expected.getMessage());
        }
    }

    @Test
    public void charAndVoidHaveNoDefault() {
        // Neither type has a default in getNullValueforClassAsCode, and each is expected to be
        // rejected with IllegalArgumentException.
        for (Class<?> type : Arrays.<Class<?>>asList(char.class, void.class)) {
            try {
                ReflectionUtils.getNullValueforClassAsCode(type);
                fail(type.getName());
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
