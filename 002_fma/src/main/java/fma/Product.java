package fma;

import java.util.HashSet;
import java.util.Set;

/**
 * The set of features selected in one product.
 */
public class Product extends HashSet<Feature> {

    /**
     * Every feature of features, other than f, that implies f.
     */
    public static Set<Feature> getDescendants(Set<Product> products, Set<Feature> features, Feature f) {
	Set<Feature> descendants = new HashSet<Feature>();
	for (Feature d : features) {
	    if (!d.equals(f) && implies(products, d, f)) {
		descendants.add(d);
	    }
	}
	return descendants;
    }

    /**
     * Every feature of features that implies no other one strictly. Features that always occur
     * together are all top.
     */
    public static Set<Feature> getTopFeatures(Set<Product> products, Set<Feature> features) {
	Set<Feature> top = new HashSet<Feature>();
	for (Feature f : features) {
	    boolean isTop = true;
	    for (Feature g : features) {
		if (!g.equals(f) && implies(products, f, g) && !implies(products, g, f)) {
		    isTop = false;
		    break;
		}
	    }
	    if (isTop) {
		top.add(f);
	    }
	}
	return top;
    }

    /**
     * The distinct intersections with descendants of the products holding f, the empty one
     * included.
     */
    public static Set<Product> filterProductPatterns(Set<Product> products, Feature f, Set<Feature> descendants) {
	Set<Product> patterns = new HashSet<Product>();
	for (Product p : products) {
	    if (p.contains(f)) {
		Product pattern = new Product();
		pattern.addAll(p);
		pattern.retainAll(descendants);
		patterns.add(pattern);
	    }
	}
	return patterns;
    }

    /**
     * d implies f when some product holds d and every product holding d holds f.
     */
    private static boolean implies(Set<Product> products, Feature d, Feature f) {
	boolean held = false;
	for (Product p : products) {
	    if (p.contains(d)) {
		if (!p.contains(f)) {
		    return false;
		}
		held = true;
	    }
	}
	return held;
    }
}
