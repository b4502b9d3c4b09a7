package fma;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * For each feature that occurs in some product, the features it never occurs with.
 */
public class MutexGraph {

    private Map<Feature, Set<Feature>> excludes = new HashMap<Feature, Set<Feature>>();

    public MutexGraph(Set<Product> products, Set<Feature> features) {
	Set<Feature> occurring = new HashSet<Feature>();
	for (Product p : products) {
	    for (Feature f : features) {
		if (p.contains(f)) {
		    occurring.add(f);
		}
	    }
	}

	for (Feature f : occurring) {
	    Set<Feature> never = new HashSet<Feature>();
	    for (Feature g : occurring) {
		boolean together = g.equals(f);
		for (Product p : products) {
		    if (p.contains(f) && p.contains(g)) {
			together = true;
			break;
		    }
		}
		if (!together) {
		    never.add(g);
		}
	    }
	    excludes.put(f, never);
	}
    }

    /**
     * The map itself, not a copy: FeatureModel.extractExcludeRelations edits it.
     */
    public Map<Feature, Set<Feature>> getExcludes() {
	return excludes;
    }
}
