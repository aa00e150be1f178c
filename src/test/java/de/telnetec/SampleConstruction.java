package de.telnetec;

/** Construction-file text shared by the tests that load, save, export or convert a file. */
public final class SampleConstruction {

    /** Free points A (1, 2) and B (3, -1) and the line a through them. */
    public static final String TWO_POINTS_AND_A_LINE = "//Cindy-2.9 build 1901\n"
            + "(\"A\"):=FreePoint([1.0+i*0.0,2.0+i*0.0,1.0+i*0.0]);\n"
            + "(\"B\"):=FreePoint([3.0+i*0.0,-1.0+i*0.0,1.0+i*0.0]);\n"
            + "(\"a\"):=Join(\"A\",\"B\");\n";

    private SampleConstruction() {
    }
}
