package util.model;

import java.util.Map;

public class FeatureId extends FeatureExpression {

    private String name;

    public FeatureId(String name) {
        this.name = name;
    }

    // a feature is on when the assignment maps it to "1"
    @Override
    public boolean eval(Map<String, String> assgn) {
        return "1".equals(assgn.get(name));
    }

    @Override
    public void accept(Visitor vis) {
        vis.visit(this);
    }

    @Override
    public String toString() {
        return name;
    }

}
