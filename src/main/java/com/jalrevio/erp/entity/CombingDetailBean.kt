/*
 * Holds one detail record as a flat set of mutable properties with no behaviour of its own. Int
 * fields start at 0 and String and List fields start at null, so 0 or null is what any field reads
 * before something assigns it. Many numeric codes sit beside a matching Name string. Each pair is
 * two independent fields, so setting the code never updates its name.
 */
package com.jalrevio.erp.entity

class CombingDetailBean {
     /**
      * Ids default to 0 rather than null, so an unset id cannot be told apart from a real 0 by its
      * type.
      */
     var combingId = 0
     var combingDetailId = 0
     var opportunityId = 0
     var combingDetailCode: String? = null
     var csLineCustomerName: String? = null
     var csCode: String? = null
     var crmId = 0
     var crmName: String? = null
     var csName: String? = null
     var customerType = 0
     var projectProgress: String? = null
     var isAdjust = 0
     var bidSectionStatus = 0
     var bidSectionStatusName: String? = null
     var csProjectType = 0
     var csProjectTypeName: String? = null
     var csBidPlanDate: String? = null
     var csWinBidDate: String? = null
     var funnelLevel = 0
     var funnelLevelName: String? = null
     var csAreaId = 0
     var csAreaName: String? = null
     var opportunityStatus = 0
     var opportunityStage = 0
     var opportunityStageName: String? = null
     var lastUpdateTime: String? = null
     var visitPlan = 0
     var visitPlanName: String? = null
     var winBidSourceName: String? = null
     var winBidSource = 0
     var csBusinessScope = 0
     var csBusinessScopeName: String? = null
     var bidType = 0
     var isYellowSprint = 0
     var bidTypeName: String? = null
     var isYellowSprintName: String? = null
     var buildFiliale = 0
     var buildFilialeName: String? = null
     var bidSection = 0
     var bidSectionName: String? = null
     var bidDept = 0
     var bidDeptName: String?=null
     var agentUnitId: String? = null
     var agentUnitName: String? = null
     var mainContractor = 0
     var mainContractorName: String? = null
     var mainContractorId: String? = null
     var designUnitId: String? = null
     var designUnitName: String? = null
     var bidSectionLatestProgress: String? = null
     /**
      * riskReasons and riskReasonList are separate lists of the same type, and nothing here copies
      * one into the other.
      */
     var riskReasons: List<Int>? = null
     var projectBidAmount: String? = null
     var visitPlanDate: String? = null
     var leaderSupportContent: String? = null
     var csBigCustomerName: String? = null
     var sectionName: String? = null
     var csOpportunityOwner = 0
     var csOpportunityOwnerName: String? = null
     var csBusinessVolume: String? = null
     var projectRyg = 0
     var projectRygName: String? = null
     var suggestBidDept = 0
     var suggestBidDeptName: String? = null
     var suggestBuildFiliale = 0
     var suggestBuildFilialeName: String? = null
     var takeOrgName: String? = null
     var takeOrgId = 0
     var mainWinGuide: String? = null
     var implementProjects: String? = null
     /**
      * Special project type is held in four fields: this Int list, the mulSpecialProjectTypes and
      * mulSpecialProjectTypeNames strings, and the mulSpecialProjectTypeName string list. Each is
      * set on its own.
      */
     var mulSpecialProjectType: List<Int>? = null
     var mulSpecialProjectTypes: String? = null
     var mulSpecialProjectTypeNames: String? = null
     var riskReasonList: List<Int>? = null
     var riskReasonNames: String? = null
     /**
      * completeJobContent keeps its entries as a list, while completeJobContentName and
      * completeJobContentString are separate single-string fields.
      */
     var completeJobContent: List<String>? = null
     var completeJobContentName: String? = null
     var completeJobContentString: String? = null
     var orgName: String? = null
     var mulSpecialProjectTypeName: List<String>? = null
     var mainContractorString: String? = null
     var outputTakeOrg = 0
     var bidSectionId = 0
     /**
      * Unlike the other codes this one is a nullable Int, so it can hold null, though it starts at
      * 0.
      */
     var bidQualificationCheck: Int? = 0
     var bidQualificationCheckName: String? = null
}
