/*
 * Conjunction of two feature expressions. eval stops at exp1 when it is false, accept hands the
 * node to the visitor, and toString nests as AND(x,y).
 */
package util.model;

import java.util.Map;

public class And extends BinaryExpression {

    public And(FeatureExpression exp1,FeatureExpression exp2) {
        super(exp1,exp2);
    }

    @Override
    public boolean eval(Map<String, String> assgn) {
        return getExp1().eval(assgn) && getExp2().eval(assgn);
    }

    @Override
    public void accept(Visitor vis) {
        vis.visit(this);
    }

    @Override
    public String toString() {
        return String.format("AND(%s,%s)",getExp1().toString(),getExp2().toString());
    }

}
