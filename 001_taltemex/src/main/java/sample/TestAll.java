package sample;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

/**
  * Simple test suite to run the Foo test cases
  */
@RunWith(Suite.class)
@Suite.SuiteClasses(Foo.class )
public class TestAll {
}
