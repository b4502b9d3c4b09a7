/*
 * Negation of one wrapped feature expression: evaluation inverts its result, a visitor receives
 * this node, and the text form is NOT(inner).
 */
package util.model;

import java.util.Map;

public class Not extends FeatureExpression {

    private FeatureExpression exp;

    public Not(FeatureExpression exp) {
        this.exp = exp;
    }

    public FeatureExpression getExp() {
        return exp;
    }

    @Override
    public boolean eval(Map<String, String> assgn) {
        return !exp.eval(assgn);
    }

    @Override
    public void accept(Visitor vis) {
        vis.visit(this);
    }

    @Override
    public String toString() {
        return String.format("NOT(%s)",exp.toString());
    }

}
