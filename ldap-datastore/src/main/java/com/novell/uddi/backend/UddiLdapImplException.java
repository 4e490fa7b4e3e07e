/*
 * Wraps backend failures in a registry exception that carries one UDDI Result and a SOAP-style
 * fault code. Both constructors call one private initializer. It turns a numeric error number into
 * its UDDI error-code name, attaches the Result and picks a Server or Client fault. The
 * two-argument constructor also accepts two local codes, which it rewrites to 10500 before the
 * initializer sees them.
 */
package com.novell.uddi.backend;

import org.apache.juddi.datatype.response.Result;
import org.apache.juddi.error.RegistryException;

public class UddiLdapImplException extends RegistryException {
    
    /**
     * Local codes that only the two-argument constructor understands. Both become 10500
     * (E_fatalError) in the Result and differ only in which fault side is reported.
     */
    public static final int INVALIDATE_ERROR = 100;
    public static final int E_COMMUNICATION_ERROR = 101;
    
    /**
     * Called from each constructor right after super(msg), so msg serves both as the exception
     * message and as the Result text.
     */
    private void initRegistryException(int errno, String msg, boolean
            serverFaultCode) {
        String errCode = null;
        // Maps the error number to its UDDI error-code name. Any number not listed falls to the
        // default name, while errno itself is kept. For example, passing 12345 yields
        // Result(12345, "E_fatalError", msg).
        switch (errno) {
        case 0:
            errCode = "E_success";
            break;
        case 10500:
            errCode = "E_fatalError";
            break;
        case 10040:
            errCode = "E_unrecognizedVersion";
            break;
        case 10150:
            errCode = "E_unknownUser";
            break;
        case 10050:
            errCode = "E_unsupported";
            break;
        case 10120:
            errCode = "E_authTokenRequired";
            break;
        case 10110:
            errCode = "E_authTokenExpired";
            break;
        case 20000:
            errCode = "E_invalidCategory";
            break;
        case 10210:
            errCode = "E_invalidKeyPassed";
            break;
        case 10020:
            errCode = "E_nameTooLong";
            break;
        case 20200:
            errCode = "E_invalidValue";
            break;
        case 20210:
            errCode = "E_valueNotAllowed";
            break;
        case 10220:
            errCode = "E_invalidURLPassed";
            break;
        case 10030:
            errCode = "E_tooManyOptions";
            break;
        case 30000:
            errCode = "E_assertionNotFound";
            break;
        case 10140:
            errCode = "E_userMismatch";
            break;
        case 10130:
            errCode = "E_operatorMismatch";
            break;
        case 20100:
            errCode = "E_categorizationNotAllowed";
            break;
        case 30100:
            errCode = "E_invalidCompletionStatus";
            break;
        case 10160:
            errCode = "E_accountLimitExceeded";
            break;
        case 20230:
            errCode = "E_invalidProjection";
            break;
        case 10400:
            errCode = "E_busy";
            break;
        case 20220:
            errCode = "E_unvalidatable";
            break;
        case 30110:
            errCode = "E_messageTooLarge";
            break;
        case 30200:
            errCode = "E_transferAborted";
            break;
        case 10060:
            errCode = "E_languageError";
            break;
        case 10310:
            errCode = "E_keyRetired";
            break;
        case 20240:
            errCode = "E_requestTimeout";
            break;
        case 30210:
            errCode = "E_requestDenied";
            break;
        case 30220:
            errCode = "E_publisherCancelled";
            break;
        case 30230:
            errCode = "E_secretUnknown";
            break;
        default:
            errCode = "E_fatalError";
            break;
        }

        Result result = new Result(errno, errCode, msg);
        addResult(result);

        // Set the FaultActor string, indicating the source of the error.
        setFaultActor("");
       
        // Set the FaultCode and FaultString appropriate for the error
        // being reported.
        if (serverFaultCode) {
            // The three-argument constructor passes serverFaultCode straight through. The
            // two-argument constructor sets it to true only for 101, 10400 and 10500.
            setFaultCode("Server");
            setFaultString("Server Error");
        } else {
            setFaultCode("Client");
            setFaultString("Client Error");
        }
    }

    /**
     * Builds an UDDI exception with only one Result element inside.
     * @param errno
     * @param msg
     * @param serverFaultCode
     */
    public UddiLdapImplException(int errno, String msg, boolean serverFaultCode) {
        super(msg);
        initRegistryException(errno, msg, serverFaultCode);
    }    
    
    /**
     * Chooses the fault side from the error number. 100 becomes 10500 with a Client fault, and 101
     * becomes 10500 with a Server fault. 10400 and 10500 keep their number with a Server fault,
     * and anything else keeps its number with a Client fault. For example, (101, msg) yields
     * Result(10500, "E_fatalError", msg) with fault code Server.
     */
    public UddiLdapImplException(int errno, String msg) {
        super(msg);
        switch(errno) {
        case UddiLdapImplException.INVALIDATE_ERROR:
            initRegistryException(10500, msg, false);
            break;
        case UddiLdapImplException.E_COMMUNICATION_ERROR:
            initRegistryException(10500, msg, true);
            break;
        case 10400:
        case 10500:
            initRegistryException(errno, msg, true);
            break;
        default:
            initRegistryException(errno, msg, false);
        }
    }
}
