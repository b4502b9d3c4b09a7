/*
 * Derives a feature-model tree from a set of products and features, holds cross-tree requires and
 * excludes constraints beside it, and writes the result in three text formats.
 * buildImplicationGraph must run first: it sets the root and recursively hangs one shared RNode
 * per feature under its parents as unresolved children. The implication map is filled from outside
 * through addImplies. extractExcludeRelations then keeps only the exclusions from a MutexGraph
 * that the tree's xor groups and those implications do not already express. Every writer walks the
 * tree from the root and then appends the two constraint maps.
 */
package fma;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class FeatureModel {

    /**
     * Only buildImplicationGraph sets this, and every writer and extractExcludeRelations
     * dereference it, so calling them earlier throws a NullPointerException.
     */
    private RNode root;

    /**
     * Each key requires every feature in its set. buildImplicationGraph replaces this map, but it
     * keeps cTExcludes, so a rebuild drops implications and leaves exclusions in place.
     */
    private Map<Feature, Set<Feature>> cTImplies = new HashMap<Feature, Set<Feature>>();
    private Map<Feature, Set<Feature>> cTExcludes;

    /**
     * Holds every node created during one build, so a feature reached from several parents maps to
     * one shared node instead of copies.
     */
    private Set<RNode> alreadyIn = new HashSet<RNode>();

    public Map<Feature, Set<Feature>> getcTImplies() {
	return cTImplies;
    }

    public Map<Feature, Set<Feature>> getcTExcludes() {
	return cTExcludes;
    }

    public FeatureModel() {
	cTExcludes = new HashMap<Feature, Set<Feature>>();
    }

    public void buildImplicationGraph(Set<Product> products, Set<Feature> features, RNode root) {
	this.cTImplies = new HashMap<Feature, Set<Feature>>();
	this.alreadyIn = new HashSet<RNode>();
	this.root = root;
	buildGraph_int(products, features, this.root);
    }

    /**
     * True as soon as any feature of descendant is in the set that implies requires; false for an
     * empty descendant set or when implies has no entry.
     */
    public boolean cTImplContainsDesc(Set<Feature> descendant, Feature implies) {
	boolean ret = false;

	for (Feature desc : descendant) {
	    if (cTImplies.containsKey(implies) && cTImplies.get(implies).contains(desc)) {
		ret = true;
		break;
	    }
	}
	return ret;
    }

    public void addImplies(Feature f, Feature implied_f) {
	if (cTImplies.containsKey(f)) {
	    cTImplies.get(f).add(implied_f);
	}
	else {
	    Set<Feature> implied = new HashSet<Feature>();
	    implied.add(implied_f);
	    cTImplies.put(f, implied);
	}
    }

    /**
     * When f has no entry, the caller's set itself is stored, so later additions under f also
     * change that set.
     */
    public void addExcludes(Feature f, Set<Feature> excludes) {
	if (cTExcludes.containsKey(f)) {
	    cTExcludes.get(f).addAll(excludes);
	}
	else {
	    cTExcludes.put(f, excludes);
	}
    }

    /**
     * A reused node only gains another parent and is not expanded again, so its subtree is built
     * under whichever parent reached it first.
     */
    private void buildGraph_int(Set<Product> products, Set<Feature> features, RNode parent) {
	Set<Feature> topFeatures = Product.getTopFeatures(products, features);
	for (Feature f : topFeatures) {
	    RNode child;
	    if (alreadyInContains(f)) {
		child = alreadyInGetByFeature(f);
		child.addParent(parent);
		parent.getUnresolved().add(child);
	    }
	    else {
		child = new RNode(RType.unknown, f);
		child.addParent(parent);
		alreadyIn.add(child);
		parent.getUnresolved().add(child);
		// The recursion narrows to the products from filterProductPatterns and to f's descendant
		// features, and it stops when f has no descendants.
		Set<Feature> descendants = Product.getDescendants(products, features, f);
		if (descendants.size() > 0) {
		    Set<Product> rProds = Product.filterProductPatterns(products, f, descendants);
		    buildGraph_int(rProds, descendants, child);
		}
	    }
	}
    }

    /**
     * FileWriter replaces any existing file. The constraint header is written when either map has
     * a key, so a key whose set is empty yields a header with no lines under it.
     */
    public void writeFamaModelToFile(String genModelPath) {

	File file = new File(genModelPath);
	try (FileWriter fw = new FileWriter(file); BufferedWriter bw = new BufferedWriter(fw)) {
	    bw.write("%Relationships \r\n");

	    root.writeFamaModelToFile(bw);

	    if (this.cTImplies.keySet().size() + this.cTExcludes.keySet().size() > 0) {
		bw.write("%Constraints \r\n");
		for (Feature k : this.cTImplies.keySet()) {
		    for (Feature f : this.cTImplies.get(k)) {
			bw.write(k.toString() + " REQUIRES " + f + ";");
			bw.newLine();
		    }
		}

		for (Feature k : this.cTExcludes.keySet()) {
		    for (Feature f : this.cTExcludes.get(k)) {
			bw.write(k.toString() + " EXCLUDES " + f + ";");
			bw.newLine();
		    }
		}
	    }
	}
	catch (IOException e) {
	    throw new UncheckedIOException(e);
	}
    }

    public void writeMModelToFile(String genModelPath) {

	// The same tree and constraints as the FAMA writer, but an exclusion is written as "implies
	// not".
	File file = new File(genModelPath);
	try (FileWriter fw = new FileWriter(file); BufferedWriter bw = new BufferedWriter(fw)) {

	    root.writeMModelToFile(bw);

	    if (this.cTImplies.keySet().size() + this.cTExcludes.keySet().size() > 0) {
		bw.write("%% // constraints \r\n");
		for (Feature k : this.cTImplies.keySet()) {
		    for (Feature f : this.cTImplies.get(k)) {
			bw.write(k.toString() + " implies " + f + ";");
			bw.newLine();
		    }
		}

		for (Feature k : this.cTExcludes.keySet()) {
		    for (Feature f : this.cTExcludes.get(k)) {
			bw.write(k.toString() + " implies not " + f + ";");
			bw.newLine();
		    }
		}
	    }
	}
	catch (IOException e) {
	    throw new UncheckedIOException(e);
	}
    }

    public void writeSplotModelToFile(String genModelPath) {

	File file = new File(genModelPath);
	// The constraints element is always written, and it is empty when both maps have no keys.
	try (FileWriter fw = new FileWriter(file); BufferedWriter bw = new BufferedWriter(fw)) {

	    bw.write("<feature_model name=\"" + root.getFeature() + "\">");
	    bw.newLine();
	    bw.write("<feature_tree>");
	    bw.newLine();
	    root.writeSplotModelToFile(bw);
	    bw.write("</feature_tree>");
	    bw.newLine();

	    bw.write("<constraints>");
	    bw.newLine();
	    if (this.cTImplies.keySet().size() + this.cTExcludes.keySet().size() > 0) {
		// The number i runs from 1 across both maps, so two implications and then one exclusion
		// become constraint_1, constraint_2 and constraint_3, written as the clauses "~k or f" and
		// "~k or ~f".
		int i = 1;
		for (Feature k : this.cTImplies.keySet()) {
		    for (Feature f : this.cTImplies.get(k)) {
			bw.write("constraint_" + i + ":" + "~" + k + " or " + f);
			bw.newLine();
			i++;
		    }
		}

		for (Feature k : this.cTExcludes.keySet()) {
		    for (Feature f : this.cTExcludes.get(k)) {
			bw.write("constraint_" + i + ":" + "~" + k + " or " + "~" + f);
			bw.newLine();
			i++;
		    }
		}
	    }
	    bw.write("</constraints>");
	    bw.newLine();
	    bw.write("</feature_model>");
	    bw.newLine();
	}
	catch (IOException e) {
	    throw new UncheckedIOException(e);
	}
    }

    /**
     * Example: the graph gives A -> {B, C} and B -> {A}, and the tree already makes A exclude C.
     * When A comes first, C is dropped, A is removed from B's set, and only A EXCLUDES B is
     * stored. B's set is now empty, so it is skipped and the pair is written only once.
     */
    public void extractExcludeRelations(MutexGraph mutexG) {
	Map<Feature, Set<Feature>> mutex = new HashMap<Feature, Set<Feature>>();
	extractMutex(root, mutex);

	addMutexesDueImpliedFeatures(mutex);

	Map<Feature, Set<Feature>> graphExcludes = mutexG.getExcludes();

	for (Feature f : mutexG.getExcludes().keySet()) {
	    Set<Feature> excludes = graphExcludes.get(f);

	    // Removes what the xor structure or the implications already forbid, so those pairs are
	    // not repeated as constraints.
	    if (mutex.get(f) != null) {
		excludes.removeAll(mutex.get(f));
	    }

	    // Removes the mirrored entry from each partner's set so that the pair is not stored a
	    // second time under the other feature.
	    for (Feature excl : excludes) {
		if (graphExcludes.get(excl) != null) {
		    graphExcludes.get(excl).remove(f);
		}
	    }

	    if (excludes.size() > 0) {
		// Stores the set taken from getExcludes as it is.
		cTExcludes.put(f, excludes);
	    }
	}
    }

    /**
     * A feature also excludes whatever each of its implied features excludes. For example, if f
     * requires g and g excludes x, then f excludes x. A feature with nothing to inherit still gets
     * an empty set.
     */
    private void addMutexesDueImpliedFeatures(Map<Feature, Set<Feature>> mutex) {
	for (Feature f : cTImplies.keySet()) {
	    Set<Feature> excluded = new HashSet<Feature>();
	    for (Feature implied : cTImplies.get(f)) {
		if (mutex.get(implied) != null) {
		    excluded.addAll(mutex.get(implied));
		}
	    }
	    if (mutex.containsKey(f)) {
		mutex.get(f).addAll(excluded);
	    }
	    else {
		mutex.put(f, excluded);
	    }
	}
    }

    // Records, for every xor child and its descendants, the features made exclusive by its xor siblings.
    private void extractMutex(RNode currentNode, Map<Feature, Set<Feature>> mutex) {
	Set<Set<RNode>> xors = currentNode.getXor();

	Map<Feature, Set<Feature>> descendants = new HashMap<Feature, Set<Feature>>();
	for (Set<RNode> xor : xors) {
	    for (RNode node : xor) {
		Set<Feature> descendant = node.getDescendants();
		descendants.put(node.getFeature(), descendant);
	    }
	}

	for (Set<RNode> xor : xors) {
	    for (RNode node : xor) {
		// Every other member of the same group is exclusive with node, together with node2's
		// descendants and every feature that requires node2.
		for (RNode node2 : xor) {
		    if (node != node2) {
			Set<Feature> excluded = node2.getDescendants();
			excluded.add(node2.getFeature());
			excluded.addAll(impliedBy(node2.getFeature()));

			if (cTImplies.get(node2) != null) {
			    excluded.addAll(cTImplies.get(node2));
			}

			if (mutex.containsKey(node.getFeature())) {
			    mutex.get(node.getFeature()).addAll(excluded);
			}
			else {
			    mutex.put(node.getFeature(), new HashSet<Feature>(excluded));
			}

			// node's descendants inherit the same exclusions, because selecting one of them also
			// selects node.
			for (Feature f : descendants.get(node.getFeature())) {
			    if (mutex.containsKey(f)) {
				mutex.get(f).addAll(excluded);
			    }
			    else {
				mutex.put(f, new HashSet<Feature>(excluded));
			    }
			}
		    }
		}
	    }
	}

	// getChildren leaves out mandatory and unresolved children, so xor groups below them are never
	// visited.
	for (RNode node : currentNode.getChildren()) {
	    extractMutex(node, mutex);
	}
    }

    /**
     * Does a linear reverse lookup over all keys and returns a new set, which is empty when
     * nothing requires feature.
     */
    public Set<Feature> impliedBy(Feature feature) {
	Set<Feature> impliedBy = new HashSet<Feature>();
	for (Feature f : cTImplies.keySet()) {
	    if (cTImplies.get(f) != null && cTImplies.get(f).contains(feature)) {
		impliedBy.add(f);
	    }
	}
	return impliedBy;
    }

    private boolean alreadyInContains(Feature f) {
	boolean found = false;
	for (RNode node : alreadyIn) {
	    if (node.getFeature().equals(f)) {
		found = true;
		break;
	    }
	}
	return found;
    }

    /**
     * Unlike alreadyInContains, this does not stop at the first match, so it returns the last
     * match in iteration order, or null when no node matches. getRNode passes that null on.
     */
    private RNode alreadyInGetByFeature(Feature f) {
	RNode rNode = null;
	for (RNode node : alreadyIn) {
	    if (node.getFeature().equals(f)) {
		rNode = node;
	    }
	}

	return rNode;
    }

    public RNode getRNode(Feature f) {
	return alreadyInGetByFeature(f);
    }

    public RNode getRoot() {
	return root;
    }

    /**
     * putAll replaces an existing set for the same key instead of merging, unlike the
     * single-feature overload.
     */
    public void addExcludes(Map<Feature, Set<Feature>> constrs) {
	cTExcludes.putAll(constrs);
    }
}
