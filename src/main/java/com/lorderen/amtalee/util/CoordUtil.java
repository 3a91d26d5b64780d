package com.lorderen.amtalee.util;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.Map;

/**
 * class provides some calculations with coordinates
 */
public class CoordUtil {
    /* checks whether two positions are adjacent horizontally or vertically */
    public static boolean isNeighbour(PointF pointA, PointF pointB) {
        // True only for exact four-way neighbours; a diagonal or the same point gives false, and
        // float equality is exact.
        return pointA.x == pointB.x && pointA.y - 1 == pointB.y ?
                true : pointA.x == pointB.x && pointA.y + 1 == pointB.y ?
                true : pointA.y == pointB.y && pointA.x - 1 == pointB.x ?
                true : pointA.y == pointB.y && pointA.x + 1 == pointB.x;
    }

    /* adds coordinates */
    public static PointF add(PointF point, PointF offset) {
        // Returns a new point and leaves both inputs unchanged.
        PointF result = new PointF();

        result.set(point);
        result.offset(offset.x, offset.y);

        return result;
    }

    /* here it does the same thing like above, but take in parameters offset directly instead reference on PointF */
    public static PointF add(PointF point, float OffsetX, float OffsetY) {
        PointF result = new PointF();

        result.set(point);
        result.offset(OffsetX, OffsetY);

        return result;
    }

    /* calculate cross product of the vectors */
    public static float[] crossProduct(float[] vectorA, float[] vectorB) {
        float[] result = {vectorA[1] * vectorB[2] - vectorA[2] * vectorB[1],
                vectorA[2] * vectorB[0] - vectorA[0] * vectorB[2],
                vectorA[0] * vectorB[1] - vectorA[1] * vectorB[0]};
        return result;
    }

    /* algorithm looks for common position between two arrays of positions,
    *  then add these common points to array list of points */
    public static int fillCommons(PointF[] points1, PointF[] points2, ArrayList<PointF> commons) {
        int nComms = 0;

        for (int j = 0; j < points1.length; j++) {
            for (int i = 0; i < points2.length; i++) {
                if (points1[j].equals(points2[i].x, points2[i].y)) {
                    // Adds the element from points2; each matching pair counts, so duplicates
                    // count more than once.
                    commons.add(points2[i]);

                    nComms++;
                }
            }
        }

        return nComms;
    }

    /* suppose these points are rounded */
    public static int fillCommons(PointF[] points, Map<Integer, PointF> map, ArrayList<PointF> fronts) {
        int nComms = 0;

        for (int i = 0; i < points.length; i++) {
            // Key is x*1000+y cast to int, so it only works for integral coordinates with y in
            // 0..999; for example (3,7) gives 3007.
            int si = (int) (points[i].x * 1000 + points[i].y);
            PointF cp = map.get(si);

            if (cp != null) {
                fronts.add(cp);
                nComms++;
            }
        }

        return nComms;
    }

    /* is almost the same as for {@link ArrayList} we have in the method above,
     * but for array of PointF we have here */
    public static int fillCommons(PointF[] points, Map<Integer, PointF> map, PointF[] fronts) {
        int nComms = 0;

        for (int i = 0; i < points.length; i++) {
            int si = (int) (points[i].x * 1000 + points[i].y);
            PointF cp = map.get(si);

            if (cp != null) {
                // fronts must have room for every match, or the array store throws.
                fronts[nComms] = cp;
                nComms++;
            }
        }

        return nComms;
    }

    /* fills the map with points keyed by identifiers computed from their coordinates */
    public static void fillMap(PointF[] points, Map<Integer, PointF> map) {
        // Clears the map first; points sharing a key keep only the last one.
        map.clear();

        for (PointF point : points) {
            int identifier = (int) (point.x * 1000 + point.y);
            map.put(identifier, point);
        }
    }

}
