package fma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class AnalyzerTest {

    @Test
    public void testMandatoryXorOptional() throws IOException {
	assertEquals(lines("%Relationships ", "ROOT: A [D] [1, 1] {B C }; ", "B: [E] ; "),
		fama("A B", "A C", "A B D", "A C D", "A B E", "A B D E"));
    }

    @Test
    public void testRequiresSecondParent() throws IOException {
	// B always needs A and X: it stays under A and requires X
	assertEquals(lines("%Relationships ", "ROOT: [1, 2] {A X }; ", "A: [B] ; ", "%Constraints ", "B REQUIRES X;"),
		fama("A", "X", "A X", "A X B"));
    }

    @Test
    public void testExcludesOutsideTree() throws IOException {
	// C and D never meet, and nothing in the tree keeps them apart
	assertEquals(lines("%Relationships ", "ROOT: [1, 2] {A B }; ", "A: [C] ; ", "B: [D] ; ", "%Constraints ", "C EXCLUDES D;"),
		fama("A", "B", "A B", "A C", "B D", "A B C", "A B D"));
	// A and B never meet but the empty product holds neither: no xor or or group
	assertEquals(lines("%Relationships ", "ROOT: [A] [B] ; ", "%Constraints ", "A EXCLUDES B;"), fama("", "A", "B"));
	// C and D never meet under B, whose parent A is itself an xor child
	assertEquals(lines("%Relationships ", "ROOT: [1, 1] {A F }; ", "A: [1, 1] {B G }; ", "B: [1, 2] {C E }; ", "E: [D] ; ",
		"%Constraints ", "C EXCLUDES D;"), fama("A B C", "F", "A G", "A B C E", "A B D E"));
    }

    @Test
    public void testMandatorySubtreeWritten() throws IOException {
	// built by hand: ROOT with mandatory A, and A with optional B
	RNode root = new RNode(RType.root, new Feature("ROOT"));
	FeatureModel fm = new FeatureModel();
	fm.buildImplicationGraph(new HashSet<Product>(), new HashSet<Feature>(), root);
	RNode a = new RNode(RType.mandatory, new Feature("A"));
	root.addMandatory(a);
	a.addOptional(new RNode(RType.optional, new Feature("B")));
	File file = File.createTempFile("model", ".fm");
	file.deleteOnExit();
	fm.writeFamaModelToFile(file.getPath());
	assertEquals(lines("%Relationships ", "ROOT: A ; ", "A: [B] ; "), lines(Files.readAllLines(file.toPath()).toArray(new String[0])));
	fm.writeMModelToFile(file.getPath());
	assertTrue(Files.readAllLines(file.toPath()).get(1).startsWith("A : [B] :: "));
	fm.writeSplotModelToFile(file.getPath());
	assertTrue(Files.readAllLines(file.toPath()).contains("\t\t:o B (B)"));
    }

    @Test
    public void testAlwaysTogether() throws IOException {
	// A and B always meet: B keeps A and drops ROOT with no constraint; C moves up from
	// mandatory B into A
	assertEquals(lines("%Relationships ", "ROOT: [A] ; ", "A: B [C] ; "), fama("", "A B", "A B C"));
    }

    /**
     * Analyses the products (feature names split by blanks) and gives the lines of the FAMA
     * model, normalised.
     */
    private List<String> fama(String... products) throws IOException {
	Set<Product> prods = new HashSet<Product>();
	Set<Feature> attributes = new HashSet<Feature>();
	for (String p : products) {
	    Product product = new Product();
	    for (String name : p.split(" ")) {
		if (!name.equals("")) {
		    product.add(new Feature(name));
		    attributes.add(new Feature(name));
		}
	    }
	    prods.add(product);
	}
	Analyzer analyzer = new Analyzer();
	analyzer.analyse(prods, attributes, new RNode(RType.root, new Feature("ROOT")));
	File file = File.createTempFile("model", ".fm");
	file.deleteOnExit();
	analyzer.getFm().writeFamaModelToFile(file.getPath());
	return lines(Files.readAllLines(file.toPath()).toArray(new String[0]));
    }

    /**
     * Sorts the lines, the entries of each line after its first word, and the members of each
     * group, since the writers follow the order of hash sets.
     */
    private List<String> lines(String... lines) {
	List<String> normalised = new ArrayList<String>();
	for (String line : lines) {
	    List<String> tokens = new ArrayList<String>();
	    Matcher m = Pattern.compile("(\\[1, \\d+\\] \\{)([^}]*)\\}|\\S+").matcher(line);
	    while (m.find()) {
		if (m.group(2) == null) {
		    tokens.add(m.group());
		}
		else {
		    List<String> members = new ArrayList<String>(Arrays.asList(m.group(2).trim().split(" ")));
		    members.sort(null);
		    tokens.add(m.group(1) + String.join(" ", members) + "}");
		}
	    }
	    tokens.subList(1, tokens.size()).sort(null);
	    normalised.add(String.join(" ", tokens));
	}
	normalised.sort(null);
	return normalised;
    }
}
