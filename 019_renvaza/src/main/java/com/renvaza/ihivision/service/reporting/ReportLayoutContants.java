package com.renvaza.ihivision.service.reporting;

/**
 * Layoutdaten für Reportvorlagen. Um viele Werte an einem Ort verwalten zu können,
 * befinden sie sich in einer gemeinsamen Konstantenklasse.
 */
class ReportLayoutContants 
{
    /**
     * Schriftgröße für den Titel eines Reports.
     */
    static final int TITLE_FONT_SIZE = 25;
    
    /**
     * Schriftgröße für den Untertitel eines Reports.
     */
    static final int SUBTITLE_FONT_SIZE = 15;
    
    /**
     * Schriftgröße für Detailangaben eines Reports.
     */
    static final int DETAILS_FONT_SIZE = 12; 

    /**
     * Abstand zwischen Detailangaben zum Bericht.
     */
    static final int DETAILS_GAP = 20;  
    
    /**
     * Abstand zwischen Titel und Berichtsinhalt.
     */
    static final int TITLE_CONTENT_GAP = 30;
            
    /**
     * Breite der Spalten für die Zeitangaben im Bericht.
     */
    static final int TIME_TABLE_COLUMN_WIDTH = 120;
    
    
    /**
     * Breite der Spalten für die Zeitangaben im Bericht für ExcelExport.
     */
    static final int XLS_TIME_TABLE_COLUMN_WIDTH = 170;
              
    /**
     * Breite der Spalten im ValidTable Report für ExcelExport.
     */
    static final int XLS_VALID_TABLE_COLUMN_WIDTH = 40;
         
    
    /**
     * Minimale Höhe eines Diagramms.
     */
    static final int MIN_CHART_HIGH = 12;
    
    /*
     * Seitenränder eines Reports.
     */
    static final int REPORT_LEFT_MARGIN = 70;
    /**
     * Horizontal margins together take 70 + 20 = 90 from the page width. Vertical margins take 40
     * + 20 = 60 from the page height.
     */
    static final int REPORT_TOP_MARGIN = 40;
    static final int REPORT_RIGHT_MARGIN = 20;
    /**
     * The right and bottom margins are equal. The left margin is more than three times as large.
     */
    static final int REPORT_BOTTOM_MARGIN = 20;
    
    /**
     * Die Neigung der Text-Labels.
     */
    static final double TICK_LABEL_ROTATION_ANGLE = -90.;
}
