// Runs Apollo Android's 1.0.2 Java code generator (apollo-compiler has no main): IR json -> Java sources.
import com.apollographql.apollo.compiler.GraphQLCompiler;
import com.apollographql.apollo.compiler.NullableValueType;
import java.io.File;
import java.util.Collections;

public class ApolloCodegen {
  /** args: irFile outputDir */
  public static void main(String[] args) {
    new GraphQLCompiler().write(new GraphQLCompiler.Arguments(new File(args[0]), new File(args[1]),
        Collections.emptyMap(), NullableValueType.ANNOTATED, true /* semantic naming: FooQuery */,
        false /* model builders */, false /* java beans naming */, "com.solvevik.app",
        false /* suppress rawtypes warning */, false /* kotlin models */, false /* visitors */));
  }
}
