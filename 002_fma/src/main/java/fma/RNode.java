/*
 * Node of a feature tree that groups its children as mandatory, optional, or-groups or xor-groups,
 * and keeps children not yet classified in an unresolved set. A node can have several parents, so
 * subtrees may be shared. The classified relations drive the descendant queries and the three
 * recursive writers, which emit SPLOT text lines, a FAMA-style line per inner node and a variant
 * using named intermediary group features. clearRetrievedRelations moves everything except
 * mandatory children back to unresolved so that classification can be repeated.
 */
package fma;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class RNode {

    /**
     * Shared by all instances and incremented once per construction, so each node gets a distinct
     * id, which serves as its hash code.
     */
    private static int id_cnt = 0;
    private int id;
    private RType type;
    private Feature attr;

    /**
     * Each inner set is one group. The writers give an or-group the cardinality 1 to group size,
     * or [1, *] in SPLOT.
     */
    private Set<Set<RNode>> or;

    /**
     * Each inner set is one group from which the writers allow exactly one member.
     */
    private Set<Set<RNode>> xor;

    private Set<RNode> optional;

    private Set<RNode> mandatory;

    /**
     * Children that are not yet placed in any relation. FeatureModel's build fills it, and
     * clearRetrievedRelations refills it.
     */
    private Set<RNode> unresolved;

    /**
     * A set rather than a single node, because one node can sit under several parents.
     */
    private Set<RNode> parent;

    public RNode(RType type, Feature attr) {
	this.attr = attr;
	this.type = type;
	this.id = id_cnt;
	id_cnt++;
	this.or = new HashSet<Set<RNode>>();
	this.xor = new HashSet<Set<RNode>>();
	this.optional = new HashSet<RNode>();
	this.mandatory = new HashSet<RNode>();
	this.parent = new HashSet<RNode>();
	this.unresolved = new HashSet<RNode>();
    }

    /**
     * Returns the first unresolved child carrying f, or null when there is none.
     */
    public RNode getUnresolved(Feature f) {
	RNode ret = null;
	for (RNode node : unresolved) {
	    if (node.getFeature().equals(f)) {
		ret = node;
		break;
	    }
	}
	return ret;
    }

    public RType getType() {
	return type;
    }

    public void setType(RType type) {
	this.type = type;
    }

    public Set<RNode> getUnresolved() {
	return unresolved;
    }

    public void setUnresolved(Set<RNode> unresolved) {
	this.unresolved = unresolved;
    }

    public Set<RNode> getParent() {
	return parent;
    }

    public void setAttr(Feature attr) {
	this.attr = attr;
    }

    public void addOr(Set<RNode> or) {
	if (this.or == null) {
	    this.or = new HashSet<Set<RNode>>();
	}
	this.or.add(or);
    }

    public void addXor(Set<RNode> xor) {
	if (this.xor == null) {
	    this.xor = new HashSet<Set<RNode>>();
	}
	this.xor.add(xor);
    }

    public void addOptional(RNode optional) {
	if (this.optional == null) {
	    this.optional = new HashSet<RNode>();
	}
	this.optional.add(optional);
    }

    public void addMandatory(RNode mandatory) {
	if (this.mandatory == null) {
	    this.mandatory = new HashSet<RNode>();
	}
	this.mandatory.add(mandatory);
    }

    public Set<Set<RNode>> getOr() {
	return or;
    }

    public Set<Set<RNode>> getXor() {
	return xor;
    }

    public Set<RNode> getOptional() {
	return optional;
    }

    public Set<RNode> getMandatory() {
	return mandatory;
    }

    public Feature getFeature() {
	return attr;
    }

    @Override
    public boolean equals(Object obj) {
	if (obj == this) {
	    return true;
	}
	return false;
    }

    @Override
    public int hashCode() {
	return id;
    }

    public Set<Feature> getDescendants() {
	Set<Feature> descendants = new HashSet<Feature>();
	getDescendants(descendants);
	return descendants;
    }

    /**
     * Follows optional, or, xor and unresolved children but never mandatory ones. A shared node is
     * visited once per path, and the set removes the duplicates.
     */
    private void getDescendants(Set<Feature> descendants) {
	for (RNode node : this.optional) {
	    descendants.add(node.getFeature());
	    node.getDescendants(descendants);
	}

	for (Set<RNode> nodes : this.or) {
	    for (RNode node : nodes) {
		descendants.add(node.getFeature());
		node.getDescendants(descendants);
	    }
	}

	for (Set<RNode> nodes : this.xor) {
	    for (RNode node : nodes) {
		descendants.add(node.getFeature());
		node.getDescendants(descendants);
	    }
	}

	for (RNode node : this.unresolved) {
	    descendants.add(node.getFeature());
	    node.getDescendants(descendants);
	}
    }

    /**
     * Reads only the given parent, not this node, so the result also contains this node's own
     * feature when it is a non-mandatory child there.
     */
    public Set<Feature> getSiblingFeatures(RNode parent) {
	Set<Feature> ret = new HashSet<Feature>();

	for (Set<RNode> xors : parent.xor) {
	    for (RNode xor : xors) {
		ret.add(xor.getFeature());
	    }
	}

	for (Set<RNode> ors : parent.or) {
	    for (RNode or : ors) {
		ret.add(or.getFeature());
	    }
	}

	for (RNode opt : parent.optional) {
	    ret.add(opt.getFeature());
	}

	for (RNode unres : parent.getUnresolved()) {
	    ret.add(unres.getFeature());
	}
	return ret;
    }

    /**
     * Returns optional and grouped children only, without mandatory or unresolved ones.
     */
    public Set<RNode> getChildren() {
	Set<RNode> toProcess = new HashSet<RNode>();
	toProcess.addAll(getOptional());
	for (Set<RNode> nodes : getOr()) {
	    toProcess.addAll(nodes);
	}
	for (Set<RNode> nodes : getXor()) {
	    toProcess.addAll(nodes);
	}

	return toProcess;
    }

    public Set<Feature> getUnresolvedFeatures() {
	Set<Feature> features = new HashSet<Feature>();
	for (RNode node : this.unresolved) {
	    features.add(node.getFeature());
	}

	return features;
    }

    public void addParent(RNode node) {
	this.parent.add(node);
    }

    /**
     * Every optional, or and xor child goes back to unresolved with type unknown, and the groups
     * are replaced with new empty sets. Mandatory children stay as they are.
     */
    public void clearRetrievedRelations() {
	for (Set<RNode> xors : xor) {
	    for (RNode x : xors) {
		this.unresolved.add(x);
		x.setType(RType.unknown);
	    }
	}
	xor = new HashSet<Set<RNode>>();

	for (Set<RNode> ors : or) {
	    for (RNode o : ors) {
		this.unresolved.add(o);
		o.setType(RType.unknown);
	    }
	}
	or = new HashSet<Set<RNode>>();

	for (RNode o : optional) {
	    this.unresolved.add(o);
	    o.setType(RType.unknown);
	}
	optional = new HashSet<RNode>();
    }

    public void writeSplotModelToFile(BufferedWriter bw) throws IOException {
	// The feature text appears twice, once as the SPLOT identifier and once in parentheses as its
	// name.
	bw.write(":r " + attr.toString() + " (" + attr + ")");
	bw.newLine();

	writeSplotModelToFile(bw, "\t");
    }

    /**
     * Nodes without classified children write nothing. Group members sit one tab deeper than their
     * group line, and their own children two tabs deeper.
     */
    private void writeSplotModelToFile(BufferedWriter bw, String indent) throws IOException {
	if (this.or.size() > 0 || this.mandatory.size() > 0 || this.xor.size() > 0 || this.optional.size() > 0) {
	    for (RNode node : this.mandatory) {
		bw.write(indent + ":m " + node.attr.toString() + " (" + node.attr + ")");
		bw.newLine();
		node.writeSplotModelToFile(bw, indent + "\t");
	    }

	    for (RNode node : this.optional) {
		bw.write(indent + ":o " + node.attr.toString() + " (" + node.attr + ")");
		bw.newLine();
		node.writeSplotModelToFile(bw, indent + "\t");
	    }

	    // A group header carries the group's cardinality, [1, *] for or and [1, 1] for xor, and
	    // its members are listed one level below it.
	    for (Set<RNode> ors : this.or) {
		bw.write(indent + ":g [1, *]");
		bw.newLine();
		for (RNode node : ors) {
		    bw.write(indent + "\t: " + node.attr.toString() + " (" + node.attr + ")");
		    bw.newLine();
		    node.writeSplotModelToFile(bw, indent + "\t\t");
		}
	    }

	    for (Set<RNode> xors : this.xor) {
		bw.write(indent + ":g [1, 1]");
		bw.newLine();
		for (RNode node : xors) {
		    bw.write(indent + "\t: " + node.attr.toString() + " (" + node.attr + ")");
		    bw.newLine();
		    node.writeSplotModelToFile(bw, indent + "\t\t");
		}
	    }

	}
    }

    @Override
    public String toString() {
	StringBuffer sb = new StringBuffer();
	toString(sb);
	return sb.toString();
    }

    /**
     * Prints this node's relations and then recurses into or, xor and optional children, so
     * mandatory and unresolved subtrees are left out.
     */
    private void toString(StringBuffer sb) {
	sb.append("Dieser Knoten ist vom Typ: " + this.type + "\n");
	if (this.attr != null) {
	    sb.append("Attribut: " + this.attr + "\n");
	}
	if (this.or.size() > 0) {
	    sb.append("Folgende OR-Relationen: " + "\n");
	    for (Set<RNode> orRel : this.or) {
		sb.append("or of Attributes: ");
		for (RNode o : orRel) {
		    sb.append(o.getFeature() + ", ");
		}
		sb.append("\n");
	    }
	}
	if (this.xor.size() > 0) {
	    sb.append("Folgende XOR-Relationen: " + "\n");
	    for (Set<RNode> xorRel : this.xor) {
		sb.append("xor of Attributes: ");
		for (RNode x : xorRel) {
		    sb.append(x.getFeature() + ", ");
		}
		sb.append("\n");
	    }
	}
	if (this.optional.size() > 0) {
	    sb.append("Folgende Optional-Relationen: " + "\n");
	    for (RNode option : this.optional) {
		sb.append("Option of Attribute: " + option.getFeature() + "\n");
	    }
	}
	if (this.mandatory.size() > 0) {
	    sb.append("Folgende Mandatory-Relationen: " + "\n");
	    for (RNode mand : this.mandatory) {
		sb.append("Mandatory Attribute: " + mand.getFeature() + "\n");
	    }
	}
	sb.append("\n \n");

	for (Set<RNode> orRel : this.or) {
	    for (RNode o : orRel) {
		o.toString(sb);
	    }
	}
	for (Set<RNode> xorRel : this.xor) {
	    for (RNode x : xorRel) {
		x.toString(sb);
	    }
	}
	for (RNode option : this.optional) {
	    option.toString(sb);
	}
    }

    /**
     * Writes one line per node with classified children. For example, A with mandatory B, optional
     * C and an xor of D and E gives "A: B [C] [1, 1] {D E }; ", with the member order set by hash
     * iteration.
     */
    public void writeFamaModelToFile(BufferedWriter bw) throws IOException {
	if (this.or.size() > 0 || this.mandatory.size() > 0 || this.xor.size() > 0 || this.optional.size() > 0) {
	    bw.write(this.attr.toString() + ": ");
	    for (RNode node : this.mandatory) {
		bw.write(node.attr.toString() + " ");
	    }

	    for (RNode node : this.optional) {
		bw.write("[" + node.attr.toString() + "] ");
	    }

	    for (Set<RNode> ors : this.or) {
		bw.write("[1, " + ors.size() + "] {");
		for (RNode node : ors) {
		    bw.write(node.attr.toString() + " ");
		}
		bw.write("}");
	    }

	    for (Set<RNode> xors : this.xor) {
		bw.write("[1, 1] {");
		for (RNode node : xors) {
		    bw.write(node.attr.toString() + " ");
		}
		bw.write("}");
	    }
	    bw.write("; \r\n");

	    // Equal groups collapse in this set of sets, for example an empty optional set and an
	    // empty mandatory set. Children are visited in no fixed order.
	    Set<Set<RNode>> toProcess = new HashSet<Set<RNode>>(this.xor);
	    toProcess.addAll(this.or);
	    toProcess.add(this.optional);
	    toProcess.add(this.mandatory);

	    for (Set<RNode> nodes : toProcess) {
		for (RNode node : nodes) {
		    node.writeFamaModelToFile(bw);
		}
	    }
	}
    }

    /**
     * Static and never reset, so intermediary feature numbers keep rising across nodes, files and
     * models.
     */
    static int intermediaryCounter = 0;

    public void writeMModelToFile(BufferedWriter bw) throws IOException {
	if (this.or.size() > 0 || this.mandatory.size() > 0 || this.xor.size() > 0 || this.optional.size() > 0) {
	    bw.write(this.attr.toString() + " : ");
	    for (RNode node : this.mandatory) {
		bw.write(node.attr.toString() + " ");
	    }

	    for (RNode node : this.optional) {
		bw.write("[" + node.attr.toString() + "] ");
	    }

	    int orsCounter = 0;
	    List<String> or_relationships = new LinkedList<>();
	    for (Set<RNode> ors : this.or) {
		// Per node the numbering starts at 1. The head line gets "OR_RELATIONSHIP1+ ", and after
		// the last two characters are cut and a space added, the definition starts
		// "OR_RELATIONSHIP1 : ".
		String intermediaryFeature = "OR_RELATIONSHIP" + (++orsCounter) + "+ ";
		bw.write(intermediaryFeature);

		intermediaryFeature = intermediaryFeature.substring(0, intermediaryFeature.length() - 2);
		intermediaryFeature = intermediaryFeature + " ";
		String or_relationship = intermediaryFeature + ": ";

		for (RNode node : ors) {
		    or_relationship += node.attr.toString() + " | ";
		}

		// Removes the trailing " | " left after the last member, so members D and E give "... : D
		// | E ;".
		or_relationship = or_relationship.substring(0, or_relationship.length() - 3);
		or_relationship += " ;";

		or_relationships.add(or_relationship);
	    }

	    int xorsCounter = 0;
	    List<String> xor_relationships = new LinkedList<>();
	    for (Set<RNode> xors : this.xor) {
		// Unlike an or-group, this name is written into the head line without the "+".
		String intermediaryFeature = "XOR_RELATIONSHIP" + (++xorsCounter) + " ";
		bw.write(intermediaryFeature);
		String xor_relationship = intermediaryFeature + ": ";

		for (RNode node : xors) {
		    xor_relationship += node.attr.toString() + " | ";
		}

		xor_relationship = xor_relationship.substring(0, xor_relationship.length() - 3);
		xor_relationship += " ;";

		xor_relationships.add(xor_relationship);
	    }

	    // Ends the head line with one fresh intermediary feature per written node.
	    bw.write(":: INTERMEDIARY_FEATURE" + (++intermediaryCounter) + " ; \r\n");

	    Set<Set<RNode>> toProcess = new HashSet<>(this.xor);
	    toProcess.addAll(this.or);
	    toProcess.add(this.optional);
	    toProcess.add(this.mandatory);

	    // Group definitions follow the head line and come before the child lines. They end with
	    // "\n", while the head line ends with "\r\n".
	    for (String or_relationship : or_relationships) {
		bw.write(or_relationship + "\n");
	    }

	    for (String xor_relationship : xor_relationships) {
		bw.write(xor_relationship + "\n");
	    }

	    for (Set<RNode> nodes : toProcess) {
		for (RNode node : nodes) {
		    node.writeMModelToFile(bw);
		}
	    }
	}
    }
}
