package splat.backtracker;

import java.util.ArrayList;
import java.util.List;

/**
 * A stack of choice points, each with its range and current value. A run replays the stack from
 * the bottom and pushes a new point at its minimum when it goes deeper than the stack.
 */
public class Backtracker {

	private final List<int[]> points = new ArrayList<>();
	private int depth = 0;

	public int choose(int min, int max) {
		if (depth == points.size()) {
			points.add(new int[] { min, max, min });
		}
		return points.get(depth++)[2];
	}

	public void backtrack() {
		while (!points.isEmpty() && points.get(points.size() - 1)[2] == points.get(points.size() - 1)[1]) {
			points.remove(points.size() - 1);
		}
		if (!points.isEmpty()) {
			points.get(points.size() - 1)[2]++;
		}
		depth = 0;
	}

	public boolean hasMore() {
		return !points.isEmpty();
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer("[");
		for (int i = 0; i < points.size(); i++) {
			int[] p = points.get(i);
			if (i > 0)
				sb.append(", ");
			sb.append(p[0]).append("..").append(p[1]).append("(").append(p[2]).append(")");
		}
		return sb.append("]").toString();
	}
}
