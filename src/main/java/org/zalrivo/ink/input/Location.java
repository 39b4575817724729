package org.zalrivo.ink.input;

import java.awt.geom.Point2D;

/**
 * A position on a numbered page of the paper with the given id.
 */
public class Location
{
    protected String id;
    protected int page;
    protected Point2D.Double position;

    public Location(String id, int page, double x, double y)
    {
        this.id = id;
        this.page = page;
        // A fresh point per location, so two locations never share one through this constructor.
        this.position = new Point2D.Double(x, y);
    }

    public String getID()
    {
        return id;
    }

    public int getPage()
    {
        return page;
    }

    /**
     * Hands out the stored point itself, so changing it moves this location.
     */
    public Point2D.Double getPositionDouble()
    {
        return position;
    }
}
