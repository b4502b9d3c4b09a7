/*
 * JUnit tests for Main, each writing its inputs into a TemporaryFolder through write and checking
 * files or answers. testGenFile reads an ARFF file and expects a product list. testCheck and
 * testCheckConstraints test products against such a list, and testMain expects the .fm, .m and
 * .xml files written under a prefix.
 */
package brirenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Writes one line for each argument into the rule's folder, which JUnit deletes after every
	 * test.
	 */
	private File write(String name, String... lines) throws IOException{
		File f = new File(tmp.getRoot(), name);
		Files.write(f.toPath(), Arrays.asList(lines));
		return f;
	}

	@Test
	public void testGenFile() throws IOException{
		File arff = write("t.arff", "@relation t", "@attribute A {0,1}", "@attribute B {0,1}", "@attribute C {0,1}",
				"@attribute VERDICT {V,I}", "@data", "1,?,?,V", "0,1,0,V", "0,0,1,I", "1,1,1,V");
		File out = new File(tmp.getRoot(), "t.txt");
		Main.genFile(arff.getPath(), out.getPath());
		List<String> lines = Files.readAllLines(out.toPath());
		// The header is expected to hold the attribute names before VERDICT, each followed by a
		// semicolon.
		assertEquals("A;B;C;", lines.get(0));
		assertEquals(new HashSet<>(Arrays.asList("100", "101", "110", "111", "010")),
				new HashSet<>(lines.subList(1, lines.size())));
		// Six lines means the header plus five products, so the 111 that both 1,?,?,V and 1,1,1,V
		// yield appears once.
		assertEquals(6, lines.size());
	}

	@Test
	public void testCheck() throws IOException{
		// the model: mandatory A, xor {B, C}, optional D, E optional under B
		String[] products = {"11000", "10100", "11010", "10110", "11001", "11011"};
		// The joined string is one argument holding six lines, so the file is the header followed
		// by each product.
		String path = write("p.txt", "A;B;C;D;E;", String.join("\n", products)).getPath();
		for(String p : products)
			assertTrue(p, Main.check(p.toCharArray(), path));
		// Each rejected string breaks one rule of the model in the comment, named in its assertion
		// message.
		assertFalse("both xor members", Main.check("11100".toCharArray(), path));
		assertFalse("no xor member", Main.check("10000".toCharArray(), path));
		assertFalse("E without B", Main.check("10101".toCharArray(), path));
		assertFalse("no mandatory A", Main.check("01000".toCharArray(), path));
	}

	@Test
	public void testCheckConstraints() throws IOException{
		// B always needs A and X: B REQUIRES X
		String path = write("r.txt", "A;X;B;", "100", "010", "110", "111").getPath();
		// 111 is the only listed product with B on, and X is on in it.
		assertTrue(Main.check("111".toCharArray(), path));
		assertFalse("B without X", Main.check("101".toCharArray(), path));
		assertFalse("no or member", Main.check("000".toCharArray(), path));
		// C under A and D under B never meet: C EXCLUDES D
		path = write("e.txt", "A;B;C;D;", "1000", "0100", "1100", "1010", "0101", "1110", "1101").getPath();
		assertTrue(Main.check("1110".toCharArray(), path));
		assertFalse("C with D", Main.check("1111".toCharArray(), path));
	}

	@Test
	public void testMain() throws IOException{
		File arff = write("t.arff", "@attribute A {0,1}", "@attribute B {0,1}", "@attribute VERDICT {V,I}", "@data",
				"1,?,V", "0,1,I");
		String prefix = new File(tmp.getRoot(), "model").getPath();
		Main.main(new String[]{arff.getPath(), new File(tmp.getRoot(), "t.txt").getPath(), prefix});
		// The .fm file is expected to mark A as mandatory and B as optional in brackets, since B
		// is 1 in the V row and ? there.
		assertEquals(Arrays.asList("%Relationships ", "ROOT: A [B] ; "), Files.readAllLines(new File(prefix + ".fm").toPath()));
		assertTrue(Files.readAllLines(new File(prefix + ".m").toPath()).get(0).startsWith("ROOT : A [B] :: "));
		assertTrue(Files.readAllLines(new File(prefix + ".xml").toPath()).containsAll(Arrays.asList("\t:m A (A)", "\t:o B (B)")));
	}
}
