package fma;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Reverse-engineers a feature model from products: the implication graph, one parent for each
 * node, the relations of the tree top-down, then the excludes constraints the tree leaves open.
 */
public class Analyzer {

    private FeatureModel fm;

    public void analyse(Set<Product> products, Set<Feature> attributes, RNode root) {
	fm = new FeatureModel();
	fm.buildImplicationGraph(products, attributes, root);

	for (Feature f : attributes) {
	    RNode node = fm.getRNode(f);
	    if (node.getParent().size() > 1) {
		resolveParents(node);
	    }
	}

	classify(root, products);

	fm.extractExcludeRelations(new MutexGraph(products, attributes));
    }

    public FeatureModel getFm() {
	return fm;
    }

    /**
     * Keeps one parent. Parents that are ancestors of another parent go without a constraint,
     * each other one becomes a requires constraint unless one already says so.
     */
    private void resolveParents(RNode node) {
	List<RNode> parents = sorted(node.getParent());
	List<RNode> left = new ArrayList<RNode>();
	for (RNode p : parents) {
	    boolean ancestor = false;
	    for (RNode q : parents) {
		if (q != p && isAncestor(p, q)) {
		    ancestor = true;
		}
	    }
	    if (!ancestor) {
		left.add(p);
	    }
	}

	for (RNode p : parents) {
	    if (p != left.get(0)) {
		if (left.contains(p) && !fm.cTImplContainsDesc(p.getDescendants(), node.getFeature())) {
		    fm.addImplies(node.getFeature(), p.getFeature());
		}
		p.getUnresolved().remove(node);
		node.getParent().remove(p);
	    }
	}
    }

    private boolean isAncestor(RNode ancestor, RNode node) {
	for (RNode p : node.getParent()) {
	    if (p == ancestor || isAncestor(ancestor, p)) {
		return true;
	    }
	}
	return false;
    }

    /**
     * Classifies the children of node over the products holding it. The unresolved children of a
     * mandatory child move up into node, which is then classified again.
     */
    private void classify(RNode node, Set<Product> products) {
	Set<Product> held = new HashSet<Product>();
	for (Product p : products) {
	    if (node.getType() == RType.root || p.contains(node.getFeature())) {
		held.add(p);
	    }
	}

	boolean moved = true;
	while (moved) {
	    moved = false;
	    relate(node, held);
	    for (RNode m : node.getMandatory()) {
		for (RNode child : m.getUnresolved()) {
		    child.getParent().remove(m);
		    child.addParent(node);
		    node.getUnresolved().add(child);
		    moved = true;
		}
		m.getUnresolved().clear();
	    }
	    if (moved) {
		node.clearRetrievedRelations();
	    }
	}

	for (RNode child : node.getChildren()) {
	    classify(child, products);
	}
    }

    /**
     * Mandatory children first, then xor groups grown greedily in name order, then one or group
     * of the rest or else optional children.
     */
    private void relate(RNode node, Set<Product> products) {
	List<RNode> rest = new ArrayList<RNode>();
	for (RNode child : sorted(node.getUnresolved())) {
	    List<RNode> single = new ArrayList<RNode>();
	    single.add(child);
	    if (holds(products, single, 1, 1)) {
		child.setType(RType.mandatory);
		node.addMandatory(child);
	    }
	    else {
		rest.add(child);
	    }
	}
	node.getUnresolved().clear();

	for (int i = 0; i < rest.size(); i++) {
	    List<RNode> group = new ArrayList<RNode>();
	    group.add(rest.get(i));
	    for (int j = i + 1; j < rest.size(); j++) {
		group.add(rest.get(j));
		if (!holds(products, group, 0, 1)) {
		    group.remove(rest.get(j));
		}
	    }
	    if (group.size() > 1 && holds(products, group, 1, 1)) {
		rest.removeAll(group);
		setType(group, RType.xor);
		node.addXor(new HashSet<RNode>(group));
		i--;
	    }
	}

	if (rest.size() > 1 && holds(products, rest, 1, Integer.MAX_VALUE)) {
	    setType(rest, RType.or);
	    node.addOr(new HashSet<RNode>(rest));
	}
	else {
	    setType(rest, RType.optional);
	    for (RNode child : rest) {
		node.addOptional(child);
	    }
	}
    }

    /**
     * True when every product holds at least min and at most max of nodes.
     */
    private boolean holds(Set<Product> products, List<RNode> nodes, int min, int max) {
	for (Product p : products) {
	    int n = 0;
	    for (RNode node : nodes) {
		if (p.contains(node.getFeature())) {
		    n++;
		}
	    }
	    if (n < min || n > max) {
		return false;
	    }
	}
	return true;
    }

    private void setType(List<RNode> nodes, RType type) {
	for (RNode node : nodes) {
	    node.setType(type);
	}
    }

    private List<RNode> sorted(Set<RNode> nodes) {
	List<RNode> list = new ArrayList<RNode>(nodes);
	list.sort((a, b) -> a.getFeature().toString().compareTo(b.getFeature().toString()));
	return list;
    }
}
