package com.renvaza.ihivision.tool.regcodegen;

/**
 * This tool generates registration test codes for each tester, OEM, product and node.
 * <p>
 * The codes can be output in different formats for three purposes (AFR, SAP, Customer).
 * In the format for the customer the OEM, the product and the number of nodes is appended.
 */
public class RegCodeGenerator {

    private static final long START_ORDER_NUMBER = 10000000L; 
    private static final long START_SERIAL_NUMBER = 100000000L;

    private static final int CURRENT_TEST_NUMBER = 1;

    private static enum Tester {
        Florian, Fred, Mark, Tanja, Tobias, Ulrich
    }
    
    private static final RegCode.Oem[] OEM_LIST = {RegCode.Oem.Renvaza};

    private static final Tester[] TESTER_LIST = {Tester.Florian, Tester.Fred, Tester.Mark,
        Tester.Tanja, Tester.Tobias, Tester.Ulrich};

    private static final RegCode.Node[] NODE_LIST = {
        RegCode.Node.N32, RegCode.Node.N128, RegCode.Node.N4096, RegCode.Node.GE256, RegCode.Node.GE512};

    private static final int NUMBER_OF_LICENSES = 2;

    public static void main(String[] args) {
        new RegCodeGenerator().createCodes();
    }

    public void createCodes() {
        for (RegCode.Format format : RegCode.Format.values()) {
            System.out.println("Format: " + format.name());

            for (Tester tester : TESTER_LIST) {
                
                // The tester header is printed only in the customer format; AFR and SAP lists run
                // on without breaks.
                if (format == RegCode.Format.Customer) { 
                    System.out.println(); 
                    System.out.println("Tester: " + tester.name());
                }
                    
                for (RegCode.Oem oem : OEM_LIST) {
                    for (RegCode.Product product : RegCode.Product.values()) {
                        for (RegCode.Node node : NODE_LIST) {
                            for (int i = 0; i < NUMBER_OF_LICENSES; i++) {
                                int testNumber = CURRENT_TEST_NUMBER * 100;
                                // Steps of 10 keep testers apart only while NUMBER_OF_LICENSES
                                // stays below 10. The test number of 100 stays clear only while
                                // there are fewer than 10 testers.
                                int testerNumber = 10 * (tester.ordinal() + 1);
                                
                                // Example: third tester, second license gives 100 + 30 + 1 = 131.
                                // The order number is 10000131, the position 131 and the serial
                                // 100000131. These numbers repeat across OEM, product and node, so
                                // codes of one tester differ only in the material field.
                                long orderNumber = START_ORDER_NUMBER + testNumber + testerNumber + i;
                                int position = testNumber + testerNumber + i;
                                long serialNumber = START_SERIAL_NUMBER + testNumber + testerNumber + i;
                                RegCode regCode = new RegCode(orderNumber, oem, product, node, position, serialNumber);
                                // Combinations the format does not allow are skipped without
                                // output, so the formats print different numbers of codes.
                                if (regCode.isValidCode(format)) {
                                    System.out.println(regCode.toString(format));
                                }
                            }
                        }
                    }
                }
            }
            System.out.println("----------------------------------------------");
        }
    }
}
