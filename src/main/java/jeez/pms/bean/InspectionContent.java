package jeez.pms.bean;

public class InspectionContent {
}
