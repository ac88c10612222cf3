package com.renvaza.ihivision.tool.regcodegen;

public class RegCode {

    public enum Format {

        Afr, Sap, Customer
    }

    public enum Oem {

        Renvaza, ABB
    }

    public enum Product {

        Full, Upgrade, Amp
    }

    public enum Node {

        N32, N64, N128, N256, N512, N1024, N2048, N4096, GE256, GE512
    }

    // Matrix Oem -> Product -> Material-Number
    private static final long[][] OEM_MATERIAL_NUMBERS = {{943156L, 942045L, 942021L},
    {942061L, 942071L, 0L}}; // ordinal index 0 -> Renvaza, 1 -> ABB
    
    // Matrix Oem -> Node -> Node-Number
    private static final int[][] OEM_NODE_NUMBERS = {{32, 64, 128, 256, 512, 124, 248, 496, 901, 902},
    {25, 50, 100, 250, 500, 0, 0, 0, 0, 0}}; // ordinal index 0 -> Renvaza, 1 -> ABB

    // Matrix Product -> Node -> allowed
    private static final boolean[][] PRODUCT_NODE_NUMBERS = {
        {true, true, true, true, true, true, true, true, true, true}, // Full
        {true, true, true, true, true, true, true, true, false, false}, // Upgrade
        {true, true, true, true, true, true, true, true, false, false}}; // Amp
    
    private final long orderNumber;
    private final Oem oem;
    private final Product product;
    private final Node node;
    private final int position;
    private final long serialNumber;

    /**
     * No validation here. Unsupported combinations are only detected by isValidCode.
     */
    public RegCode(long orderNumber, Oem oem, Product product, Node node, int position, long serialNumber) {
        this.orderNumber = orderNumber;
        this.oem = oem;
        this.product = product;
        this.node = node;
        this.position = position;
        this.serialNumber = serialNumber;
    }

    public String toString(Format format) {
        // Both matrices are indexed by enum ordinal, so their rows and columns must follow the
        // declaration order of Oem, Product and Node. Reordering an enum silently changes the
        // codes.
        long matNumber = OEM_MATERIAL_NUMBERS[oem.ordinal()][product.ordinal()];
        // Node counts must fit three digits; 124, 248 and 496 represent 1024, 2048 and 4096, and
        // nodeNumberAsStr maps them back.
        int nodes = OEM_NODE_NUMBERS[oem.ordinal()][node.ordinal()];

        String orderNo = String.format("%08d", orderNumber);
        // The field is always 9 digits, e.g. material 943156 with 32 nodes gives "943156032". The
        // widths are minimums, so larger numbers would lengthen the code.
        String matNo = String.format("%06d", matNumber) + String.format("%03d", nodes);

        // Only the customer format pads the position, e.g. 130 becomes "0130" instead of "130".
        String pos = String.format((format == Format.Customer) ? "%04d" : "%d", position);
        String serialNo = String.format("%09d", serialNumber);
        
        if (format == Format.Afr || format == Format.Sap) {
            // AFR and SAP carry the material field twice, e.g. serial "943156032100000130".
            serialNo = matNo + serialNo;
        }
        
        String comment = "";
        if (format == Format.Customer) {
            comment = "  (" + oem.name() + ", " + product.name() + ", " + nodeNumberAsStr(nodes) + ")";
        }

        return orderNo + "-" + matNo + "-" + pos + "-" + serialNo + comment;
    }

    /**
     * Call this before toString, which does no checking and would print zeros for unsupported
     * combinations.
     */
    public boolean isValidCode(Format format) {
        // AFR codes never cover Amp, and SAP codes cover only Amp.
        if ((format == Format.Afr && product == Product.Amp)
                || (format == Format.Sap && product != Product.Amp)) {
            return false;
        }
        long matNumber = OEM_MATERIAL_NUMBERS[oem.ordinal()][product.ordinal()];
        int nodes = OEM_NODE_NUMBERS[oem.ordinal()][node.ordinal()];
        // A zero entry marks a combination the OEM does not offer, such as the second OEM with Amp
        // or with more than 512 nodes.
        if (matNumber == 0 || nodes == 0) {
            return false;
        }
        
        // The GE nodes are allowed only for Full.
        return PRODUCT_NODE_NUMBERS[product.ordinal()][node.ordinal()];
    }
    
    private String nodeNumberAsStr(int node) {
        switch (node) {
            case 124: return "1024";
            case 248: return "2048";
            case 496: return "4096";
            case 901: return "256, GE only";
            case 902: return "512, GE only";
            default: return Integer.toString(node);
        }
    }
}
