/*
 * Maps each of eighteen string group ids to a fixed list of polygons in a 2D coordinate space, and
 * answers which polygon of a group contains a given point. The static block builds each polygon as
 * an ordered list of Collision.Point vertices. It appends the polygons to their group's list in a
 * set order and stores that list under the id in one shared map. calcPageIndex reads the map,
 * passes each polygon of the requested group in turn to Collision.inPolygon, and returns the list
 * position of the first one that reports a hit. Because the answer is a list position, the order
 * in which the static block adds polygons is part of the result and not just storage.
 */
package com.ralrarex.modules.custom;

import com.ralrarex.common.utils.Collision;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Has only static members and no instance state, so every lookup goes through calcPageIndex. Most
 * groups cover x from 0 to 480 and y from 0 to 680. Some stop at y 565, 564 or 500, and
 * group20020a1 reaches x 500 and y 495. A point beyond a group's extent therefore lies inside none
 * of its polygons.
 */
public class Regions {

    /**
     * The key is a group id, and the value is that group's polygons in the order calcPageIndex
     * tries them. Each inner list holds one polygon's vertices in boundary order, and no polygon
     * repeats its first vertex at the end. Entries are put only by the static block, which the JVM
     * finishes before calcPageIndex can read the map.
     */
    private static final Map<String, List<List<Collision.Point>>> REGIONS = new HashMap<>();

    static {

        // Every group is built the same way: a fresh outer list, a fresh inner list for each
        // polygon appended in turn, then one put. Because each polygon gets its own new list,
        // groups that repeat the same shape still hold separate vertex lists.
        List<List<Collision.Point>> dataList0 = new LinkedList<>();

        // Index 0 of group20001a1 is the piece touching the corner (480,680). The point (400,600)
        // lies inside it geometrically. Its edge from (235,445) to (435,680) sits at x of about
        // 367 when y is 600, and its other side runs along x = 480.
        List<Collision.Point> points0 = new LinkedList<>();
        points0.add(new Collision.Point(480.00, 340.00));
        points0.add(new Collision.Point(235.00, 445.00));
        points0.add(new Collision.Point(435.00, 680.00));
        points0.add(new Collision.Point(480.00, 680.00));
        dataList0.add(points0);

        // Neighbouring pieces reuse exact vertex coordinates, here (255,220) and (480,215), so
        // they meet along the same edge.
        List<Collision.Point> points1 = new LinkedList<>();
        points1.add(new Collision.Point(110.00, 0.00));
        points1.add(new Collision.Point(255.00, 220.00));
        points1.add(new Collision.Point(480.00, 215.00));
        points1.add(new Collision.Point(480.00, 0.00));
        dataList0.add(points1);

        List<Collision.Point> points2 = new LinkedList<>();
        points2.add(new Collision.Point(0.00, 385.00));
        points2.add(new Collision.Point(0.00, 680.00));
        points2.add(new Collision.Point(435.00, 680.00));
        points2.add(new Collision.Point(115.00, 310.00));
        dataList0.add(points2);

        List<Collision.Point> points3 = new LinkedList<>();
        points3.add(new Collision.Point(0.00, 0.00));
        points3.add(new Collision.Point(0.00, 385.00));
        points3.add(new Collision.Point(255.00, 220.00));
        points3.add(new Collision.Point(110.00, 0.00));
        dataList0.add(points3);

        // The five-vertex middle piece is added last. For any point that inPolygon reports inside
        // both this piece and one of the four before it, the earlier index is returned.
        List<Collision.Point> points4 = new LinkedList<>();
        points4.add(new Collision.Point(480.00, 215.00));
        points4.add(new Collision.Point(255.00, 220.00));
        points4.add(new Collision.Point(115.00, 310.00));
        points4.add(new Collision.Point(235.00, 445.00));
        points4.add(new Collision.Point(480.00, 340.00));
        dataList0.add(points4);

        // calcPageIndex finds groups through HashMap.get, which compares keys with String
        // equality. A caller's id must therefore match this spelling exactly, case included.
        REGIONS.put("group20001a1", dataList0);

        // group20002a1 splits the space into three pieces that meet at (220,295). group20024a1
        // holds the same three polygons in reverse order.
        List<List<Collision.Point>> dataList1 = new LinkedList<>();

        // The point (100,600) lies inside this piece, because its edge from (0,390) to (220,295)
        // is at y of about 347 when x is 100. Here the piece is index 0, but its copy in
        // group20024a1 is index 2, so the same point gives different results for the two ids.
        List<Collision.Point> points5 = new LinkedList<>();
        points5.add(new Collision.Point(0.00, 390.00));
        points5.add(new Collision.Point(0.00, 680.00));
        points5.add(new Collision.Point(480.00, 680.00));
        points5.add(new Collision.Point(480.00, 345.00));
        points5.add(new Collision.Point(220.00, 295.00));
        dataList1.add(points5);

        List<Collision.Point> points6 = new LinkedList<>();
        points6.add(new Collision.Point(205.00, 0.00));
        points6.add(new Collision.Point(220.00, 295.00));
        points6.add(new Collision.Point(480.00, 345.00));
        points6.add(new Collision.Point(480.00, 0.00));
        dataList1.add(points6);

        List<Collision.Point> points7 = new LinkedList<>();
        points7.add(new Collision.Point(0.00, 0.00));
        points7.add(new Collision.Point(0.00, 390.00));
        points7.add(new Collision.Point(220.00, 295.00));
        points7.add(new Collision.Point(205.00, 0.00));
        dataList1.add(points7);

        REGIONS.put("group20002a1", dataList1);

        // group20003a1 has the same three-piece layout as group20002a1, with the pieces meeting at
        // (230,265) instead.
        List<List<Collision.Point>> dataList2 = new LinkedList<>();

        List<Collision.Point> points8 = new LinkedList<>();
        points8.add(new Collision.Point(0.00, 340.00));
        points8.add(new Collision.Point(0.00, 680.00));
        points8.add(new Collision.Point(480.00, 680.00));
        points8.add(new Collision.Point(480.00, 410.00));
        points8.add(new Collision.Point(230.00, 265.00));
        dataList2.add(points8);

        List<Collision.Point> points9 = new LinkedList<>();
        points9.add(new Collision.Point(265.00, 0.00));
        points9.add(new Collision.Point(230.00, 265.00));
        points9.add(new Collision.Point(480.00, 410.00));
        points9.add(new Collision.Point(480.00, 0.00));
        dataList2.add(points9);

        List<Collision.Point> points10 = new LinkedList<>();
        points10.add(new Collision.Point(0.00, 0.00));
        points10.add(new Collision.Point(0.00, 340.00));
        points10.add(new Collision.Point(230.00, 265.00));
        points10.add(new Collision.Point(265.00, 0.00));
        dataList2.add(points10);

        REGIONS.put("group20003a1", dataList2);

        List<List<Collision.Point>> dataList3 = new LinkedList<>();

        // group20004a1 has four pieces that share two inner vertices. (265,250) is a corner of
        // indices 1 to 3, and (260,350) is a corner of indices 0, 2 and 3.
        List<Collision.Point> points11 = new LinkedList<>();
        points11.add(new Collision.Point(0.00, 460.00));
        points11.add(new Collision.Point(0.00, 680.00));
        points11.add(new Collision.Point(480.00, 680.00));
        points11.add(new Collision.Point(480.00, 450.00));
        points11.add(new Collision.Point(260.00, 350.00));
        dataList3.add(points11);

        List<Collision.Point> points12 = new LinkedList<>();
        points12.add(new Collision.Point(0.00, 0.00));
        points12.add(new Collision.Point(0.00, 120.00));
        points12.add(new Collision.Point(265.00, 250.00));
        points12.add(new Collision.Point(480.00, 215.00));
        points12.add(new Collision.Point(480.00, 0.00));
        dataList3.add(points12);

        // Index 2 lies between the short inner edge from (265,250) to (260,350) and the side x =
        // 480, where it spans y 215 to 450.
        List<Collision.Point> points13 = new LinkedList<>();
        points13.add(new Collision.Point(265.00, 250.00));
        points13.add(new Collision.Point(260.00, 350.00));
        points13.add(new Collision.Point(480.00, 450.00));
        points13.add(new Collision.Point(480.00, 215.00));
        dataList3.add(points13);

        List<Collision.Point> points14 = new LinkedList<>();
        points14.add(new Collision.Point(0.00, 120.00));
        points14.add(new Collision.Point(0.00, 460.00));
        points14.add(new Collision.Point(260.00, 350.00));
        points14.add(new Collision.Point(265.00, 250.00));
        dataList3.add(points14);

        REGIONS.put("group20004a1", dataList3);

        List<List<Collision.Point>> dataList4 = new LinkedList<>();

        // The pieces of group20005a1 meet along the vertical edge x = 245 from y 200 to 350, with
        // index 1 on one side of it and index 2 on the other.
        List<Collision.Point> points15 = new LinkedList<>();
        points15.add(new Collision.Point(0.00, 0.00));
        points15.add(new Collision.Point(0.00, 55.00));
        points15.add(new Collision.Point(245.00, 200.00));
        points15.add(new Collision.Point(480.00, 120.00));
        points15.add(new Collision.Point(480.00, 0.00));
        dataList4.add(points15);

        List<Collision.Point> points16 = new LinkedList<>();
        points16.add(new Collision.Point(0.00, 55.00));
        points16.add(new Collision.Point(0.00, 460.00));
        points16.add(new Collision.Point(245.00, 350.00));
        points16.add(new Collision.Point(245.00, 200.00));
        dataList4.add(points16);

        List<Collision.Point> points17 = new LinkedList<>();
        points17.add(new Collision.Point(245.00, 200.00));
        points17.add(new Collision.Point(245.00, 350.00));
        points17.add(new Collision.Point(480.00, 450.00));
        points17.add(new Collision.Point(480.00, 120.00));
        dataList4.add(points17);

        // Index 3 starts its vertex list mid-boundary at (245,350) rather than at a corner of the
        // space. Only the cyclic order of the vertices defines the outline, so the starting vertex
        // does not change the shape.
        List<Collision.Point> points18 = new LinkedList<>();
        points18.add(new Collision.Point(245.00, 350.00));
        points18.add(new Collision.Point(0.00, 460.00));
        points18.add(new Collision.Point(0.00, 680.00));
        points18.add(new Collision.Point(480.00, 680.00));
        points18.add(new Collision.Point(480.00, 450.00));
        dataList4.add(points18);

        REGIONS.put("group20005a1", dataList4);

        // In group20006a1 the second piece has six vertices and the third has eight, more than any
        // piece in the groups before it.
        List<List<Collision.Point>> dataList5 = new LinkedList<>();

        List<Collision.Point> points19 = new LinkedList<>();
        points19.add(new Collision.Point(480.00, 390.00));
        points19.add(new Collision.Point(310.00, 465.00));
        points19.add(new Collision.Point(270.00, 680.00));
        points19.add(new Collision.Point(480.00, 680.00));
        dataList5.add(points19);

        List<Collision.Point> points20 = new LinkedList<>();
        points20.add(new Collision.Point(480.00, 75.00));
        points20.add(new Collision.Point(0.00, 295.00));
        points20.add(new Collision.Point(0.00, 680.00));
        points20.add(new Collision.Point(270.00, 680.00));
        points20.add(new Collision.Point(310.00, 465.00));
        points20.add(new Collision.Point(480.00, 390.00));
        dataList5.add(points20);

        // Indices 2 and 3 trace the same stepped boundary (0,130), (130,125), (130,195),
        // (165,195), (165,0) in opposite directions, so they interlock along it. Index 3 is
        // concave: at (130,125) its outline turns the opposite way from its other corners.
        List<Collision.Point> points21 = new LinkedList<>();
        points21.add(new Collision.Point(165.00, 0.00));
        points21.add(new Collision.Point(165.00, 195.00));
        points21.add(new Collision.Point(130.00, 195.00));
        points21.add(new Collision.Point(130.00, 125.00));
        points21.add(new Collision.Point(0.00, 130.00));
        points21.add(new Collision.Point(0.00, 295.00));
        points21.add(new Collision.Point(480.00, 75.00));
        points21.add(new Collision.Point(480.00, 0.00));
        dataList5.add(points21);

        List<Collision.Point> points22 = new LinkedList<>();
        points22.add(new Collision.Point(0.00, 0.00));
        points22.add(new Collision.Point(0.00, 130.00));
        points22.add(new Collision.Point(130.00, 125.00));
        points22.add(new Collision.Point(130.00, 195.00));
        points22.add(new Collision.Point(165.00, 195.00));
        points22.add(new Collision.Point(165.00, 0.00));
        dataList5.add(points22);

        REGIONS.put("group20006a1", dataList5);

        // Index 3 of group20007a1 has six vertices. It shares (285,125) with index 0, (402,255)
        // with index 1 and (300,220) with index 2.
        List<List<Collision.Point>> dataList6 = new LinkedList<>();

        List<Collision.Point> points23 = new LinkedList<>();
        points23.add(new Collision.Point(0.00, 0.00));
        points23.add(new Collision.Point(0.00, 205.00));
        points23.add(new Collision.Point(285.00, 125.00));
        points23.add(new Collision.Point(265.00, 0.00));
        dataList6.add(points23);

        List<Collision.Point> points24 = new LinkedList<>();
        points24.add(new Collision.Point(402.00, 255.00));
        points24.add(new Collision.Point(225.00, 680.00));
        points24.add(new Collision.Point(480.00, 680.00));
        points24.add(new Collision.Point(480.00, 280.00));
        dataList6.add(points24);

        List<Collision.Point> points25 = new LinkedList<>();
        points25.add(new Collision.Point(265.00, 0.00));
        points25.add(new Collision.Point(300.00, 220.00));
        points25.add(new Collision.Point(480.00, 280.00));
        points25.add(new Collision.Point(480.00, 0.00));
        dataList6.add(points25);

        List<Collision.Point> points26 = new LinkedList<>();
        points26.add(new Collision.Point(0.00, 205.00));
        points26.add(new Collision.Point(0.00, 680.00));
        points26.add(new Collision.Point(225.00, 680.00));
        points26.add(new Collision.Point(402.00, 255.00));
        points26.add(new Collision.Point(300.00, 220.00));
        points26.add(new Collision.Point(285.00, 125.00));
        dataList6.add(points26);

        REGIONS.put("group20007a1", dataList6);

        // group20008a1 splits along the vertical line x = 245. Its first piece reappears unchanged
        // as the first piece of group20025a1.
        List<List<Collision.Point>> dataList7 = new LinkedList<>();

        List<Collision.Point> points27 = new LinkedList<>();
        points27.add(new Collision.Point(245.00, 0.00));
        points27.add(new Collision.Point(245.00, 425.00));
        points27.add(new Collision.Point(480.00, 370.00));
        points27.add(new Collision.Point(480.00, 0.00));
        dataList7.add(points27);

        List<Collision.Point> points28 = new LinkedList<>();
        points28.add(new Collision.Point(0.00, 0.00));
        points28.add(new Collision.Point(0.00, 485.00));
        points28.add(new Collision.Point(245.00, 425.00));
        points28.add(new Collision.Point(245.00, 0.00));
        dataList7.add(points28);

        List<Collision.Point> points29 = new LinkedList<>();
        points29.add(new Collision.Point(0.00, 485.00));
        points29.add(new Collision.Point(0.00, 680.00));
        points29.add(new Collision.Point(480.00, 680.00));
        points29.add(new Collision.Point(480.00, 370.00));
        dataList7.add(points29);

        REGIONS.put("group20008a1", dataList7);

        List<List<Collision.Point>> dataList8 = new LinkedList<>();

        // This triangle and index 3 of group20014a1 are the only three-vertex polygons in the map.
        List<Collision.Point> points30 = new LinkedList<>();
        points30.add(new Collision.Point(0.00, 355.00));
        points30.add(new Collision.Point(0.00, 680.00));
        points30.add(new Collision.Point(175.00, 380.00));
        dataList8.add(points30);

        List<Collision.Point> points31 = new LinkedList<>();
        points31.add(new Collision.Point(175.00, 380.00));
        points31.add(new Collision.Point(0.00, 680.00));
        points31.add(new Collision.Point(480.00, 680.00));
        points31.add(new Collision.Point(480.00, 500.00));
        points31.add(new Collision.Point(305.00, 410.00));
        dataList8.add(points31);

        List<Collision.Point> points32 = new LinkedList<>();
        points32.add(new Collision.Point(0.00, 180.00));
        points32.add(new Collision.Point(0.00, 355.00));
        points32.add(new Collision.Point(305.00, 410.00));
        points32.add(new Collision.Point(340.00, 290.00));
        dataList8.add(points32);

        List<Collision.Point> points33 = new LinkedList<>();
        points33.add(new Collision.Point(340.00, 290.00));
        points33.add(new Collision.Point(305.00, 410.00));
        points33.add(new Collision.Point(480.00, 500.00));
        points33.add(new Collision.Point(480.00, 330.00));
        dataList8.add(points33);

        // Index 4 covers the whole width from y 0 to the edge running from (0,180) to (480,330).
        List<Collision.Point> points34 = new LinkedList<>();
        points34.add(new Collision.Point(0.00, 0.00));
        points34.add(new Collision.Point(0.00, 180.00));
        points34.add(new Collision.Point(480.00, 330.00));
        points34.add(new Collision.Point(480.00, 0.00));
        dataList8.add(points34);

        REGIONS.put("group20009a1", dataList8);

        List<List<Collision.Point>> dataList9 = new LinkedList<>();

        // The pieces of group20010a1 meet at (240,290) and (240,430). Index 1 is the rectangle
        // from x 0 to 480 and y 430 to 680.
        List<Collision.Point> points35 = new LinkedList<>();
        points35.add(new Collision.Point(0.00, 130.00));
        points35.add(new Collision.Point(0.00, 430.00));
        points35.add(new Collision.Point(240.00, 430.00));
        points35.add(new Collision.Point(240.00, 290.00));
        dataList9.add(points35);

        List<Collision.Point> points36 = new LinkedList<>();
        points36.add(new Collision.Point(0.00, 430.00));
        points36.add(new Collision.Point(0.00, 680.00));
        points36.add(new Collision.Point(480.00, 680.00));
        points36.add(new Collision.Point(480.00, 430.00));
        dataList9.add(points36);

        List<Collision.Point> points37 = new LinkedList<>();
        points37.add(new Collision.Point(0.00, 0.00));
        points37.add(new Collision.Point(0.00, 130.00));
        points37.add(new Collision.Point(240.00, 290.00));
        points37.add(new Collision.Point(480.00, 295.00));
        points37.add(new Collision.Point(480.00, 0.00));
        dataList9.add(points37);

        List<Collision.Point> points38 = new LinkedList<>();
        points38.add(new Collision.Point(240.00, 290.00));
        points38.add(new Collision.Point(240.00, 430.00));
        points38.add(new Collision.Point(480.00, 430.00));
        points38.add(new Collision.Point(480.00, 295.00));
        dataList9.add(points38);

        REGIONS.put("group20010a1", dataList9);

        List<List<Collision.Point>> dataList10 = new LinkedList<>();

        // group20013a1, group20014a1, group20016a1 and group20018a1 stop at y 565 instead of 680.
        List<Collision.Point> points39 = new LinkedList<>();
        points39.add(new Collision.Point(250.00, 0.00));
        points39.add(new Collision.Point(275.00, 215.00));
        points39.add(new Collision.Point(480.00, 250.00));
        points39.add(new Collision.Point(480.00, 0.00));
        dataList10.add(points39);

        List<Collision.Point> points40 = new LinkedList<>();
        points40.add(new Collision.Point(0.00, 0.00));
        points40.add(new Collision.Point(0.00, 280.00));
        points40.add(new Collision.Point(275.00, 215.00));
        points40.add(new Collision.Point(250.00, 0.00));
        dataList10.add(points40);

        List<Collision.Point> points41 = new LinkedList<>();
        points41.add(new Collision.Point(0.00, 280.00));
        points41.add(new Collision.Point(0.00, 565.00));
        points41.add(new Collision.Point(230.00, 565.00));
        points41.add(new Collision.Point(275.00, 215.00));
        dataList10.add(points41);

        List<Collision.Point> points42 = new LinkedList<>();
        points42.add(new Collision.Point(275.00, 215.00));
        points42.add(new Collision.Point(230.00, 565.00));
        points42.add(new Collision.Point(480.00, 565.00));
        points42.add(new Collision.Point(480.00, 250.00));
        dataList10.add(points42);

        REGIONS.put("group20013a1", dataList10);

        List<List<Collision.Point>> dataList11 = new LinkedList<>();

        List<Collision.Point> points43 = new LinkedList<>();
        points43.add(new Collision.Point(60.00, 0.00));
        points43.add(new Collision.Point(240.00, 235.00));
        points43.add(new Collision.Point(480.00, 145.00));
        points43.add(new Collision.Point(480.00, 0.00));
        dataList11.add(points43);

        List<Collision.Point> points44 = new LinkedList<>();
        points44.add(new Collision.Point(0.00, 0.00));
        points44.add(new Collision.Point(0.00, 360.00));
        points44.add(new Collision.Point(240.00, 235.00));
        points44.add(new Collision.Point(60.00, 0.00));
        dataList11.add(points44);

        List<Collision.Point> points45 = new LinkedList<>();
        points45.add(new Collision.Point(0.00, 360.00));
        points45.add(new Collision.Point(0.00, 565.00));
        points45.add(new Collision.Point(480.00, 565.00));
        points45.add(new Collision.Point(480.00, 455.00));
        points45.add(new Collision.Point(240.00, 235.00));
        dataList11.add(points45);

        // This triangle has its apex at (240,235), where all four pieces of group20014a1 meet.
        List<Collision.Point> points46 = new LinkedList<>();
        points46.add(new Collision.Point(240.00, 235.00));
        points46.add(new Collision.Point(480.00, 455.00));
        points46.add(new Collision.Point(480.00, 145.00));
        dataList11.add(points46);

        REGIONS.put("group20014a1", dataList11);

        List<List<Collision.Point>> dataList12 = new LinkedList<>();

        // group20016a1 has five pieces. Index 0 is bounded by the vertices (245,145) and (285,280)
        // on one side and by x = 480 on the other, and index 3 shares its edge from (245,145) to
        // (480,80).
        List<Collision.Point> points47 = new LinkedList<>();
        points47.add(new Collision.Point(245.00, 145.00));
        points47.add(new Collision.Point(285.00, 280.00));
        points47.add(new Collision.Point(480.00, 275.00));
        points47.add(new Collision.Point(480.00, 80.00));
        dataList12.add(points47);

        List<Collision.Point> points48 = new LinkedList<>();
        points48.add(new Collision.Point(0.00, 380.00));
        points48.add(new Collision.Point(0.00, 565.00));
        points48.add(new Collision.Point(480.00, 275.00));
        points48.add(new Collision.Point(285.00, 280.00));
        dataList12.add(points48);

        List<Collision.Point> points49 = new LinkedList<>();
        points49.add(new Collision.Point(0.00, 190.00));
        points49.add(new Collision.Point(0.00, 380.00));
        points49.add(new Collision.Point(285.00, 280.00));
        points49.add(new Collision.Point(250.00, 170.00));
        dataList12.add(points49);

        List<Collision.Point> points50 = new LinkedList<>();
        points50.add(new Collision.Point(200.00, 0.00));
        points50.add(new Collision.Point(245.00, 145.00));
        points50.add(new Collision.Point(480.00, 80.00));
        points50.add(new Collision.Point(480.00, 0.00));
        dataList12.add(points50);

        List<Collision.Point> points51 = new LinkedList<>();
        points51.add(new Collision.Point(0.00, 0.00));
        points51.add(new Collision.Point(0.00, 190.00));
        points51.add(new Collision.Point(250.00, 170.00));
        points51.add(new Collision.Point(200.00, 0.00));
        dataList12.add(points51);

        REGIONS.put("group20016a1", dataList12);

        List<List<Collision.Point>> dataList13 = new LinkedList<>();

        // In group20018a1, the straight edge of index 1 from (480,220) to (0,380) passes through
        // (180,320). Working it through, at x = 180 the edge is at y = 380 - 60 = 320, which is
        // the corner shared by indices 0 and 2.
        List<Collision.Point> points52 = new LinkedList<>();
        points52.add(new Collision.Point(150.00, 0.00));
        points52.add(new Collision.Point(180.00, 320.00));
        points52.add(new Collision.Point(480.00, 220.00));
        points52.add(new Collision.Point(480.00, 0.00));
        dataList13.add(points52);

        List<Collision.Point> points53 = new LinkedList<>();
        points53.add(new Collision.Point(0.00, 380.00));
        points53.add(new Collision.Point(0.00, 565.00));
        points53.add(new Collision.Point(480.00, 565.00));
        points53.add(new Collision.Point(480.00, 220.00));
        dataList13.add(points53);

        List<Collision.Point> points54 = new LinkedList<>();
        points54.add(new Collision.Point(0.00, 0.00));
        points54.add(new Collision.Point(0.00, 380.00));
        points54.add(new Collision.Point(180.00, 320.00));
        points54.add(new Collision.Point(150.00, 0.00));
        dataList13.add(points54);

        REGIONS.put("group20018a1", dataList13);

        List<List<Collision.Point>> dataList14 = new LinkedList<>();

        // group20019a1 stops at y 564 rather than 565.
        List<Collision.Point> points55 = new LinkedList<>();
        points55.add(new Collision.Point(0.00, 0.00));
        points55.add(new Collision.Point(0.00, 320.00));
        points55.add(new Collision.Point(230.00, 250.00));
        points55.add(new Collision.Point(255.00, 0.00));
        dataList14.add(points55);

        List<Collision.Point> points56 = new LinkedList<>();
        points56.add(new Collision.Point(0.00, 320.00));
        points56.add(new Collision.Point(0.00, 564.00));
        points56.add(new Collision.Point(230.00, 564.00));
        points56.add(new Collision.Point(230.00, 250.00));
        dataList14.add(points56);

        List<Collision.Point> points57 = new LinkedList<>();
        points57.add(new Collision.Point(230.00, 250.00));
        points57.add(new Collision.Point(320.00, 564.00));
        points57.add(new Collision.Point(480.00, 564.00));
        points57.add(new Collision.Point(480.00, 170.00));
        dataList14.add(points57);

        REGIONS.put("group20019a1", dataList14);

        List<List<Collision.Point>> dataList15 = new LinkedList<>();

        // group20020a1 consists of three axis-aligned rectangles, each listed from its smallest-x,
        // smallest-y corner. Index 0 spans x 223 to 500 and y 0 to 327, index 1 spans x 0 to 223
        // and y 273 to 495, and index 2 spans x 0 to 220 and y 0 to 270.
        List<Collision.Point> points58 = new LinkedList<>();
        points58.add(new Collision.Point(223.00, 0.00));
        points58.add(new Collision.Point(500.00, 0.00));
        points58.add(new Collision.Point(500.00, 327.00));
        points58.add(new Collision.Point(223.00, 327.00));
        dataList15.add(points58);

        List<Collision.Point> points59 = new LinkedList<>();
        points59.add(new Collision.Point(0.00, 273.00));
        points59.add(new Collision.Point(223.00, 273.00));
        points59.add(new Collision.Point(223.00, 495.00));
        points59.add(new Collision.Point(0.00, 495.00));
        dataList15.add(points59);

        List<Collision.Point> points60 = new LinkedList<>();
        points60.add(new Collision.Point(0.00, 0.00));
        points60.add(new Collision.Point(220.00, 0.00));
        points60.add(new Collision.Point(220.00, 270.00));
        points60.add(new Collision.Point(0.00, 270.00));
        dataList15.add(points60);

        REGIONS.put("group20020a1", dataList15);

        List<List<Collision.Point>> dataList16 = new LinkedList<>();

        // group20024a1 holds group20002a1's three polygons with the list order reversed, so the
        // index returned for a given point differs between the two ids.
        List<Collision.Point> points61 = new LinkedList<>();
        points61.add(new Collision.Point(0.00, 0.00));
        points61.add(new Collision.Point(0.00, 390.00));
        points61.add(new Collision.Point(220.00, 295.00));
        points61.add(new Collision.Point(205.00, 0.00));
        dataList16.add(points61);

        List<Collision.Point> points62 = new LinkedList<>();
        points62.add(new Collision.Point(205.00, 0.00));
        points62.add(new Collision.Point(220.00, 295.00));
        points62.add(new Collision.Point(480.00, 345.00));
        points62.add(new Collision.Point(480.00, 0.00));
        dataList16.add(points62);

        List<Collision.Point> points63 = new LinkedList<>();
        points63.add(new Collision.Point(0.00, 390.00));
        points63.add(new Collision.Point(0.00, 680.00));
        points63.add(new Collision.Point(480.00, 680.00));
        points63.add(new Collision.Point(480.00, 345.00));
        points63.add(new Collision.Point(220.00, 295.00));
        dataList16.add(points63);

        REGIONS.put("group20024a1", dataList16);

        List<List<Collision.Point>> dataList17 = new LinkedList<>();

        // Index 0 here equals index 0 of group20008a1. Indices 1 and 2 overlap. The point
        // (100,490) lies inside index 1, whose upper edge from (480,370) to (0,485) is at y of
        // about 461 when x is 100. It also lies inside index 2, the block from x 0 to 245 and y 0
        // to 500.
        List<Collision.Point> points64 = new LinkedList<>();
        points64.add(new Collision.Point(245.00, 0.00));
        points64.add(new Collision.Point(245.00, 425.00));
        points64.add(new Collision.Point(480.00, 370.00));
        points64.add(new Collision.Point(480.00, 0.00));
        dataList17.add(points64);

        List<Collision.Point> points65 = new LinkedList<>();
        points65.add(new Collision.Point(0.00, 485.00));
        points65.add(new Collision.Point(0.00, 500.00));
        points65.add(new Collision.Point(480.00, 500.00));
        points65.add(new Collision.Point(480.00, 370.00));
        dataList17.add(points65);

        List<Collision.Point> points66 = new LinkedList<>();
        points66.add(new Collision.Point(0.00, 0.00));
        points66.add(new Collision.Point(0.00, 500.00));
        points66.add(new Collision.Point(245.00, 500.00));
        points66.add(new Collision.Point(245.00, 0.00));
        dataList17.add(points66);

        // This is the last put, so calcPageIndex can resolve only the eighteen ids stored by this
        // block.
        REGIONS.put("group20025a1", dataList17);

    }

    // Index of the first polygon of the given group that contains the point, or -1 if none does.
    public static final int calcPageIndex(String posId, Collision.Point point, int baseLine) {
        // The result stays -1 when no polygon matches, and it would also stay -1 for a group with
        // an empty list, though every group built above has at least three polygons.
        int result = -1;
        // posId must be one of the keys put above. For any other id, including null, HashMap.get
        // returns null and the size call below throws NullPointerException.
        List<List<Collision.Point>> dataList = REGIONS.get(posId);
        // Polygons are tried in list order. dataList is a LinkedList, so each get(i) walks nodes
        // to reach position i, which stays cheap because no group holds more than five polygons.
        for (int i = 0; i < dataList.size(); i++) {
            List<Collision.Point> pointList = dataList.get(i);
            // The containment test is left entirely to Collision.inPolygon, which decides how a
            // point on an edge or vertex shared by two pieces counts. This loop only decides which
            // polygon is asked first.
            if (Collision.inPolygon(pointList, point)) {
                result = i;
                // Stopping at the first hit is what turns list order into priority. In
                // group20025a1 the point (100,490) lies inside both index 1 and index 2, and the
                // result is 1.
                break;
            }
        }
        // A non-negative result is always a valid position in the group's list, from 0 to its size
        // minus one, so -1 is the only value that is not an index.
        return result;
    }

}
