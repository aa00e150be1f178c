// Stand-in for the JavaView 3D viewer library (jv.*), which no registry serves: only the members this project calls.
package jv.vecmath;

public class PdMatrix {
	public double[][] m_data;
	public PdMatrix(int n) { m_data = new double[n][n]; for (int i = 0; i < n; i++) m_data[i][i] = 1; }
}
