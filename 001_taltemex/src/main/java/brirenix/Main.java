/*
 * Turns labelled training data into a product table and builds a feature model from it. The model
 * is then written out in three formats. `main` depends on call order: `genFile` must write the
 * table at `args[1]` before `generateModel` reads it. `check` rebuilds the model from that same
 * table and tests one configuration string against the tree constraints and the cross-tree
 * constraints.
 */
package brirenix;

import fma.Analyzer;
import fma.Feature;
import fma.FeatureModel;
import fma.Product;
import fma.RNode;
import fma.RType;
import fma.Reader;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Main {

	public static void main(String[] args) throws IOException{
		genFile(args[0], args[1]);
		FeatureModel fm = generateModel(args[1]);
		fm.writeFamaModelToFile(args[2] + ".fm");
		fm.writeMModelToFile(args[2] + ".m");
		fm.writeSplotModelToFile(args[2] + ".xml");
	}
	
	
	/**
	 * The table is read with ";" as the separator, which matches what `genFile` writes. The
	 * analyzer is handed an empty product set, an empty attribute set and a root node holding a
	 * feature named "ROOT", and its result is returned.
	 */
	public static FeatureModel generateModel(String inputPath){
		Set<Product> products = new HashSet<>();
		Set<Feature> attributes = new HashSet<>();
		RNode root = new RNode(RType.root, new Feature("ROOT"));
		
		Analyzer analyzer = new Analyzer();
		
		Reader.readProduct(inputPath, products, attributes, ";");
		
		analyzer.analyse(products, attributes, root);
		
		return analyzer.getFm();
	}
	
	
	// write features and configurations into one file
	public static void genFile(String trainingData, String fmeFile) throws IOException{
		List<String> features = new ArrayList<>();
		Set<String> configurations = new HashSet<>();
		
		BufferedReader br = new BufferedReader(new FileReader(trainingData));
		String s;
		while((s = br.readLine())!=null){
			if(s.trim().equals("")) continue;
			
			if(s.toLowerCase().startsWith("@attribute")){
				// The feature name is the text between the first space and '{'. For example,
				// "@attribute FOO {0,1}" gives "FOO".
				String fName = s.substring(s.indexOf(' '), s.indexOf('{')).trim();
				// The verdict column is not a feature, so it is left out of the header.
				if(fName.contains("VERDICT"))
					continue;
				features.add(fName);
			}
			
			else if(!s.startsWith("@") && !s.endsWith("I")){// we only take configurations
				if(s.endsWith("V")){
					// remove commas and the verdict marker
					s = s.replace(",", "");
					s = s.replace("V", "");
					s = s.replace("I", "");
				}else{
					throw new RuntimeException("Not expecting configuration that end with a character other than V or I.");
				}
				
				// a configuration may contains ?s, we should enumerate all concrete configurations

				List<String> wlist = new ArrayList<>();
				// Each '?' stands for both 0 and 1, so a row with k question marks yields 2^k
				// configurations. Trace for "1?0?": it first splits into "100?" and "110?", and
				// each of those then adds two finished strings, giving "1000", "1001", "1100" and
				// "1101". Since configurations is a set, duplicates from overlapping rows are kept
				// once.
				if(!s.contains("?")){
					configurations.add(s);
					continue;
				}else{
					wlist.add(s);
				}
				
				while(!wlist.isEmpty()){
					String t = wlist.remove(0);
					int c = t.indexOf('?');
					String p1 = t.substring(0, c);
					String p2 = t.substring(c+1);
					if(p2.contains("?")){
						wlist.add(p1+"0"+p2);
						wlist.add(p1+"1"+p2);
					}else{
						configurations.add(p1+"0"+p2);
						configurations.add(p1+"1"+p2);
					}
				}
			}
		}
		br.close();
		// The output has one header line of feature names, each followed by ";". Then comes one
		// configuration per line, in whatever order the set iterates.
		FileWriter fw = new FileWriter(fmeFile);
		for(String feature:features){
			fw.append(feature);
			fw.append(";");
		}
		fw.append("\n");
		for(String conf : configurations){
			fw.append(conf);
			fw.append("\n");
		}
		fw.flush();
		fw.close();
	}

	/**
	 * `conf` is a string of '0' and '1' characters. The character at index i selects the i-th name
	 * in the table's header. The root feature is always counted as selected.
	 */
	public static boolean check(char[] conf, String inputPath){
		FeatureModel fm = generateModel(inputPath);
		
		// the configuration follows the header order of the products file
		String[] names;
		try{
			BufferedReader br = new BufferedReader(new FileReader(inputPath));
			names = br.readLine().split(";");
			br.close();
		}catch(IOException e){
			throw new RuntimeException(e);
		}
		Set<Feature> selected = new HashSet<>();
		selected.add(fm.getRoot().getFeature());
		for(int i = 0; i < conf.length; i++){
			if(conf[i] == '1')
				selected.add(new Feature(names[i].trim()));
		}
		
		// walk the tree: a mandatory child goes with its parent, any other child needs it, and a
		// selected parent holds at least one of each or group and exactly one of each xor group
		List<RNode> nodes = new ArrayList<>();
		nodes.add(fm.getRoot());
		// The walk is breadth-first from the root. Children of an unselected node are still
		// queued, so a deeper selected feature under an unselected parent is caught when its own
		// parent is processed.
		while(!nodes.isEmpty()){
			RNode node = nodes.remove(0);
			boolean on = selected.contains(node.getFeature());
			for(RNode m : node.getMandatory()){
				if(selected.contains(m.getFeature()) != on)
					return false;
			}
			for(RNode c : node.getChildren()){
				if(!on && selected.contains(c.getFeature()))
					return false;
				nodes.add(c);
			}
			if(!on)
				continue;
			for(Set<RNode> or : node.getOr()){
				int n = 0;
				for(RNode c : or){
					if(selected.contains(c.getFeature())) n++;
				}
				if(n < 1)
					return false;
			}
			for(Set<RNode> xor : node.getXor()){
				int n = 0;
				for(RNode c : xor){
					if(selected.contains(c.getFeature())) n++;
				}
				if(n != 1)
					return false;
			}
		}
		
		// Cross-tree rules come after the tree walk. An implies entry fails when its key is
		// selected and a target is not. An excludes entry fails when both are selected.
		for(Feature k : fm.getcTImplies().keySet()){
			for(Feature f : fm.getcTImplies().get(k)){
				if(selected.contains(k) && !selected.contains(f))
					return false;
			}
		}
		for(Feature k : fm.getcTExcludes().keySet()){
			for(Feature f : fm.getcTExcludes().get(k)){
				if(selected.contains(k) && selected.contains(f))
					return false;
			}
		}
		return true;
	}

}
