import pt.bratevex.utils.inspection.Description;
import pt.bratevex.utils.inspection.Named;
import pt.bratevex.utils.inspection.ReflectionUtils;
import pt.bratevex.utils.inspection.ResourceUtils;

/**
 * The library's example. After the build, run it with: java -cp target/classes example/Example.java
 */
public class Example {

    @Description("Greets people")
    public static class Greeter {

        @Description("The name greeted last")
        private String lastGreeted = "nobody";

        @Description("Greets someone a number of times")
        public String greet(@Named("who") String who, @Named("times") int times) {
            lastGreeted = who;
            return "Hello " + who + " x" + times;
        }
    }

    public static void main(String[] args) throws Exception {
        Greeter greeter = new Greeter();

        System.out.println("Annotations of Greeter: " + ReflectionUtils.getAllAnnotationsForClass(Greeter.class));
        System.out.println("Parameter names of greet: " + ReflectionUtils.getMethodParameterNames(Greeter.class, "greet"));

        System.out.println("lastGreeted read: " + ReflectionUtils.getAttributeValue(greeter, "lastGreeted"));
        ReflectionUtils.setAttributeValue(greeter, "lastGreeted", "Ana");
        System.out.println("lastGreeted after writing Ana: " + ReflectionUtils.getAttributeValue(greeter, "lastGreeted"));

        // By name, classes are loaded through the library's own class loader, which does not see the
        // classes this source file is compiled into; so a class of the JDK is named here.
        System.out.println("invokeMethod(\"concat\", \"java.lang.String\", \"inspection\"): "
                + ReflectionUtils.invokeMethod("concat", "java.lang.String", "inspection"));

        System.out.println("Classes in pt.bratevex.utils.inspection and its subpackages: "
                + ResourceUtils.getClassesInDeepPackage("pt.bratevex.utils.inspection"));
    }
}
