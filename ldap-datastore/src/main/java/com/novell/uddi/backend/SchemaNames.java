/*
 * String constants naming the directory schema elements used for UDDI entries and their
 * attributes. The values are case-sensitive Java strings, while LDAP itself matches attribute and
 * object class names without regard to case. So comparisons against names returned by the server
 * should not depend on exact case.
 */
package com.novell.uddi.backend;

public class SchemaNames {

    public static final String UDDIBUSINESSENTITY 		= "uddiBusinessEntity";
    public static final String UDDIBUSINESSSERVICE 		= "uddiBusinessService";
    public static final String UDDIBINDINGTEMPLATE 		= "uddiBindingTemplate"; 
    public static final String UDDITMODEL 			= "uddiTModel"; 
    public static final String UDDITMODELINSTANCEINFO 		= "uddiTModelInstanceInfo";
    public static final String UDDIPUBLISHERASSERTION 		= "uddiPublisherAssertion";
    public static final String UDDICONTACT 			= "uddiContact";
    public static final String UDDIADDRESS 			= "uddiAddress";
    public static final String UDDIBUSINESSKEY 			= "uddiBusinessKey";
    public static final String UDDIAUTHORIZEDNAME 		= "uddiAuthorizedName";
    public static final String UDDIOPERATOR 			= "uddiOperator";
    public static final String UDDINAME 			= "uddiName";
    public static final String UDDIDESCRIPTION 			= "uddiDescription";
    public static final String UDDIDISCOVERYURLS 		= "uddiDiscoveryURLs";
    public static final String UDDIUSETYPE 			= "uddiUseType";
    public static final String UDDIPERSONNAME 			= "uddiPersonName";
    public static final String UDDIPHONE 			= "uddiPhone";
    public static final String UDDIEMAIL 			= "uddiEmail";
    public static final String UDDIADDRESSLINE 			= "uddiAddressLine";
    public static final String UDDISORTCODE 			= "uddiSortCode";
    public static final String UDDITMODELKEY 			= "uddiTModelKey";
    public static final String UDDIIDENTIFIERBAG 		= "uddiIdentifierBag";
    public static final String UDDICATEGORYBAG 			= "uddiCategoryBag";
    public static final String UDDIKEYEDREFERENCE		= "uddiKeyedReference";
    public static final String UDDISERVICEKEY 			= "uddiServiceKey";
    public static final String UDDIBINDINGKEY 			= "uddiBindingKey";
    public static final String UDDIACCESSPOINT 			= "uddiAccessPoint";
    public static final String UDDIHOSTINGREDIRECTOR 		= "uddiHostingRedirector";
    public static final String UDDIINSTANCEDESCRIPTION 		= "uddiInstanceDescription";
    public static final String UDDIINSTANCEPARMS 		= "uddiInstanceParms";
    public static final String UDDIOVERVIEWDESCRIPTION 		= "uddiOverviewDescription";
    public static final String UDDIOVERVIEWURL 			= "uddiOverviewURL";
    public static final String UDDIUUID 			= "uddiUUID";
    public static final String UDDIISHIDDEN 			= "uddiIsHidden";
    public static final String UDDIFROMKEY 			= "uddiFromKey";
    public static final String UDDITOKEY 			= "uddiToKey";
    public static final String UDDIISPROJECTION 		= "uddiIsProjection";
    /**
     * This is the standard operational attribute that the directory server maintains for each
     * entry's last modification, which is why it has no uddi prefix. Servers usually return
     * operational attributes only when they are requested by name.
     */
    public static final String MTS 				= "modifyTimeStamp";

}
