/*
 * Runs TalteMex end to end on the zipme subject, passing the same option array to its constructor
 * and then to main; the test fails only if either call throws.
 */
package tests;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.JUnitCore;

import taltemex.TalteMex;

public class Rankconfs  extends JUnitCore {
	
	/**
	 * Gives the test access to TalteMex, built with the same argument array that main later receives.
	 */
	class RTClass extends TalteMex {
		String[] args;

		public RTClass(String[] args) throws Exception {
			super(args);
			this.args = args;
		}
		
		public boolean tests() throws Exception {
			main(args);
			return true;
		}
	}
	
	@Test
	public void TestrankTests() throws Exception {
		// Options are flag/value pairs: static mode, with memory and weighted both on, and z3 read
		// from a fixed path.
		String[] args = new String[10];
		args[0] = "--subject_name"; args[1] = "zipme"; args[2] = "--is_dynamic"; args[3] = "false";
		args[4] = "--memory"; args[5] = "true"; args[6] = "--weighted"; args[7] = "true"; args[8] = "--dirz3"; args[9] = "/usr/bin/z3";
		RTClass rt = new RTClass(args);
		Assert.assertEquals(rt.tests(), true);
	}

}
