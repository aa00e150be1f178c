/*
 * Linked node of one projection; ProjectionDistiller rewrites all values per point.
 */
package app.ui;

/**
 * Projection result.
 */
public final class ProjectionNode {
	public double value;

	public ProjectionNode next;

	public ProjectionNode(ProjectionDistiller distiller) {
	}
}
