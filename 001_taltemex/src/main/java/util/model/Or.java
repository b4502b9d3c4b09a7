/*
 * Disjunction node of the feature-expression tree: it evaluates both children against the same
 * name-to-value assignment and is true when either child is.
 */
package util.model;

import java.util.Map;

public class Or extends BinaryExpression {

    public Or(FeatureExpression exp1,FeatureExpression exp2) {
        super(exp1,exp2);
    }

    @Override
    public boolean eval(Map<String, String> assgn) {
        // Short-circuits, so exp2 is not evaluated once exp1 is true.
        if(getExp1().eval(assgn) || getExp2().eval(assgn))
        {
            return true;
        }else{
            return false;
        }
    }


    @Override
    public void accept(Visitor vis) {
        vis.visit(this);
    }

    @Override
    public String toString() {
        return String.format("OR(%s,%s)",getExp1().toString(),getExp2().toString());
    }

}
