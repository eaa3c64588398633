package com.vellerel.mpos.reader;

import com.vellerel.mpos.reader.model.DOLType;
import com.vellerel.mpos.reader.model.LoadKeyParameter;
import com.vellerel.mpos.reader.model.MPocCalculateMacDataIn;
import com.vellerel.mpos.reader.model.MPosAID;
import com.vellerel.mpos.reader.model.MPosAddPublicKeyParameter;
import com.vellerel.mpos.reader.model.MPosCandidateAID;
import com.vellerel.mpos.reader.model.MPosCardHolderValidResult;
import com.vellerel.mpos.reader.model.MPosDeleteAIDParameter;
import com.vellerel.mpos.reader.model.MPosDeletePublicKeyParameter;
import com.vellerel.mpos.reader.model.MPosEMVStartParameter;
import com.vellerel.mpos.reader.model.MPosPBOCOnlineData;
import com.vellerel.mpos.reader.model.MPosPrintLine;
import com.vellerel.mpos.reader.model.MPosQPBOCStartTradeParameter;
import com.vellerel.mpos.reader.model.MPosScreenLine;
import com.vellerel.mpos.util.BERTLV;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends reader commands. Each method stores its listener in a field, sets mCommandId, builds the
 * packet with mInstructionPacker and passes it to request. The methods are synchronized on the
 * instance, so two callers never interleave these steps. A later call still replaces the stored
 * listener and command id, whatever became of the earlier request.
 */
public class BasicReader extends AbstractReader{

    /**
     * This initializer runs after the AbstractReader constructor has finished. If a subclass
     * overrides createInstructionPacker, the override runs before that subclass's own fields are
     * initialized, so it must not depend on them.
     */
    public BasicPacker mInstructionPacker= createInstructionPacker();

    public synchronized void displayFormattedLines(ArrayList<MPosScreenLine>lines, boolean isClearScreen,
                                              int displayTimeout, BasicReaderListeners.DisplayLinesListener listener){
        displayLinesListener= listener;
        mCommandId= 1095300547072L;
        try{
            AbstractPacket rqPacket= mInstructionPacker.packetDisplayFormattedLines(lines, isClearScreen,
                    displayTimeout);
            // The same displayTimeout is packed into the command and also passed to request.
            request(rqPacket, displayTimeout);
        }catch(Exception e){
            // A failure while packing or sending ends here. It is only printed, and this class
            // never notifies the listener, so the caller gets no callback for this command.
            e.printStackTrace();
        }
    }

    public synchronized void beep(int time, BasicReaderListeners.BeepListener listener){
        beepListener= listener;
        mCommandId= 1095384432640L;
        try{
            // time is packed into the beep command. request is called without a timeout.
            AbstractPacket rqPacket= mInstructionPacker.packetBeepCmd(time);
            request(rqPacket);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public synchronized void LightOn(BasicReaderListeners.LightOnListener listener){
        lightOnListener= listener;
        mCommandId= 1095384498176L;
        try{
            // 1 is passed for LightOn. LightOff sends the same packet builder 0 and uses the next
            // command id.
            AbstractPacket rqPacket= mInstructionPacker.packetControlLightCmd(1);
            request(rqPacket);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public synchronized void LightOff(BasicReaderListeners.LightOffListener listener){
        lightOffListener= listener;
        mCommandId= 1095384498177L;
        try{
            // 0 is passed for LightOff. The command id is one above LightOn's.
            AbstractPacket rqPacket= mInstructionPacker.packetControlLightCmd(0);
            request(rqPacket);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public synchronized void getDeviceElectricity(BasicReaderListeners.GetDeviceElectricityListener listener){
        getDeviceElectricityListener= listener;
        mCommandId= 1095384563712L;
        try{
            AbstractPacket rqPacket= mInstructionPacker.packetGetDeviceElectricity();
            request(rqPacket);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public synchronized void getPrintState(BasicReaderListeners.GetPrintStateListener listener){
        getPrintStateListener= listener;
        mCommandId= 1095401275392L;
        try{
            AbstractPacket rqPacket= mInstructionPacker.packetGetPrintStateCmd();
            request(rqPacket);
        }catch(Exception e){
            // Unlike most commands in this class, a failure here is also reported through
            // processError(4095) before it is printed.
            processError(4095);
            e.printStackTrace();
        }
    }

    public synchronized void print(int pageCount, ArrayList<MPosPrintLine>printData, int timeout, BasicReaderListeners.PrintListener listener){
        printListener= listener;
        mCommandId= 1095401406464L;
        try{
            AbstractPacket rqPacket= mInstructionPacker.packetPrintCmd(pageCount, printData);
            // The timeout is passed only to request. It is not part of the print packet.
            request(rqPacket, timeout);
        }catch(Exception e){
            // Print failures are reported through processError(4095) before they are printed, the
            // same as getPrintState.
            processError(4095);
            e.printStackTrace();
        }
    }

    /**
     * Uses the same command id, the same packetPrintCmd call and the same printListener field as
     * print. Whatever is packed depends only on the MPosPrintLine entries in printData.
     */
    public synchronized void printBitMap(int pageCount, ArrayList<MPosPrintLine> printData,
                                          int timeout, BasicReaderListeners.PrintListener listener){
        printListener= listener;
        mCommandId= 1095401406464L;
        try{
            AbstractPacket rqPacket= mInstructionPacker.packetPrintCmd(pageCount, printData);
            request(rqPacket, timeout);
        }catch(Exception e){
            // Failures are reported through processError(4095), the same as print.
            processError(4095);
            e.printStackTrace();
        }
    }
    /**
     * The packet is built from rsaNumber and the certificate bytes. x509_data is passed to the
     * packer unchanged.
     */
    public synchronized void loadX509Crt(byte rsaNumber, byte[] x509_data,
                                         BasicReaderListeners.LoadX509CrtListener listener){
        loadX509CrtListener= listener;
        mCommandId= 1097565470720L;

        try{
            AbstractPacket rqPacket=mInstructionPacker.packLoadX509CertCmd(rsaNumber,x509_data);
            request(rqPacket);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public synchronized void readX509Crt(byte rsaNumber, BasicReaderListeners.ReadX509CrtListener listener){
        readX509CrtListener= listener;
        mCommandId= 1097565470976L;

        try{
            AbstractPacket rqPacket=mInstructionPacker.packReadX509CertCmd(rsaNumber);
            request(rqPacket);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public synchronized void requestRSAPin(byte rsaNumber,String amount, BasicReaderListeners.RequestRSAPinListener listener){
        requestRSAPinListener= listener;
        mCommandId= 1097565536256L;
        try{
            AbstractPacket rqPacket=mInstructionPacker.packReadX509PinCmd(rsaNumber);
            request(rqPacket);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Shares its command id and requestRSAPin listener field with the single-key overload. The
     * packet is built from pinFlag, rsaKey, plaintext and rsaCertSN.
     */
    public synchronized void requestRSAPin(byte pinFlag,byte rsaKey,String plaintext, String rsaCertSN, BasicReaderListeners.RequestRSAPinListener listener){
        requestRSAPinListener= listener;
        mCommandId= 1097565536256L;
        try{
            AbstractPacket rqPacket=mInstructionPacker.packReadX509PinCmd(pinFlag, rsaKey,plaintext,rsaCertSN);
            request(rqPacket);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public synchronized void readReversal(BasicReaderListeners.ReadReversalListener listener){
        readReversalListener= listener;
        mCommandId= 1095468318720L;
        try{
            AbstractPacket rqPacket=mInstructionPacker.packetReadReversalCmd();
            request(rqPacket);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * reversalData is passed to the packer unchanged.
     */
    public synchronized void writeReversal(byte[] reversalData,BasicReaderListeners.WriteReversalListener listener){
        writeReversalListener= listener;
        mCommandId= 1095468384256L;
        try{
            AbstractPacket rqPacket=mInstructionPacker.packetWriteReversalCmd(reversalData);
            request(rqPacket);
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    public synchronized void clearReversal(BasicReaderListeners.ClearReversalListener listener){
        clearReversalListener= listener;
        mCommandId= 1095468449792L;
        try{
            AbstractPacket rqPacket=mInstructionPacker.packetClearReversalCmd();
            request(rqPacket);
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    public synchronized void AddAid(MPosAID aid, BasicReaderListeners.AddAidListener listener){
        addAidListener= listener;
        mCommandId= 1097380921344L;
        try{
            AbstractPacket rqPacket= mInstructionPacker.packetAddAIDCmd(aid);
            request(rqPacket);
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    public synchronized void setAidVersion(byte[] versionData, BasicReaderListeners.SetAidVersionListener listener){
        setAidVersionListener= listener;
        mCommandId= 1097381576704L;
        try{
            AbstractPacket rqPacket= mInstructionPacker.packetSetAIDVersionCmd(versionData);
            request(rqPacket);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public synchronized void setPubkeyVersion(byte[] versionData, BasicReaderListeners.SetPubKeyVersionListener listener){
        setPubKeyVersionListener= listener;
        mCommandId= 1097381642240L;
        try{
            AbstractPacket rqPacket= mInstructionPacker.packetSetPublicKeyVersionCmd(versionData);
            request(rqPacket);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Raw-byte form of AddAid. It uses the same command id and the same addAidListener field as
     * the MPosAID overload.
     */
    public synchronized void AddAid(byte[] aid, BasicReaderListeners.AddAidListener listener){
        addAidListener= listener;
        mCommandId= 1097380921344L;
        try{
            AbstractPacket rqPacket= mInstructionPacker.packetAddAIDCmd(aid);
            request(rqPacket);
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    public synchronized void clearAids(BasicReaderListeners.ClearAidsListener listener){
        clearAidsListener= listener;
        mCommandId= 1097380986880L;
        try{
            AbstractPacket rqPacket=mInstructionPacker.packetClearAidCmd();
            request(rqPacket);
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    public synchronized void deleteAid(MPosDeleteAIDParameter aid, BasicReaderListeners.DeleteAidListener listener){
        deleteAidListener= listener;
        mCommandId= 1097381511168L;
        try{
            AbstractPacket rqPacket=mInstructionPacker.packetDeleteAid(aid);
            request(rqPacket);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public synchronized void addPubKey(MPosAddPublicKeyParameter key, BasicReaderListeners.AddPubKeyListener listener){
        addPubKeyListener= listener;
        mCommandId= 1097381052416L;
        try{
            AbstractPacket rqPacket=mInstructionPacker.packetADDPublicKeyCmd(key);
            request(rqPacket);
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Raw-byte form of addPubKey. It uses the same command id and the same addPubKeyListener field
     * as the parameter-object overload.
     */
    public synchronized void addPubKey(byte[] key, BasicReaderListeners.AddPubKeyListener listener){
        addPubKeyListener= listener;
        mCommandId= 1097381052416L;
        try{
            AbstractPacket rqPacket=mInstructionPacker.packetADDPublicKeyCmd(key);
            request(rqPacket);
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Uses the same command id and packet as the other addPubKey overloads. Only the field that
     * stores the listener differs: here it is addPubKeyCipherListener instead of
     * addPubKeyListener.
     */
    public synchronized void addPubKey(byte[] key, BasicReaderListeners.AddPubKeyCipherListener listener){
        addPubKeyCipherListener= listener;
        mCommandId= 1097381052416L;
        try{
            AbstractPacket rqPacket=mInstructionPacker.packetADDPublicKeyCmd(key);
            request(rqPacket);
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    public synchronized void deletePubKey(MPosDeletePublicKeyParameter publicKey, BasicReaderListeners.DeletePubKeyListener listener){
        deletePubKeyListener= listener;
        mCommandId= 1097381117952L;
        try{
            AbstractPacket rqPacket=mInstructionPacker.packetDeletePubKeyCmd(publicKey);
            request(rqPacket);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * keyType is passed to the packer unchanged.
     */
    public synchronized void clearPubKey(byte keyType, BasicReaderListeners.ClearPubKeysListener listener){
        clearPubKeysListener= listener;
        mCommandId= 1097381183488L;
        try{
            AbstractPacket rqPacket=mInstructionPacker.packetClearPubKeyCmd(keyType);
            request(rqPacket);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public synchronized void setTLVCmd(List<BERTLV> tlvs,BasicReaderListeners.SetTLVListener listener){
        setTLVListener= listener;
        mCommandId= 1097381249024L;
        try{
            AbstractPacket rqPacket= mInstructionPacker.packetSetTLVCmd(tlvs);
            request(rqPacket);
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * The tags are packed together with dolType. getDOLData reads back data for a DOLType using a
     * separate command id.
     */
    public synchronized void configDOL(DOLType dolType, List<String> tags, BasicReaderListeners.ConfigDolListener listener){
        configDolListener= listener;
        mCommandId= 1097381380096L;
        try{
            AbstractPacket rqPacket= mInstructionPacker.packetConfigDOL(dolType, tags);
            request(rqPacket);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public synchronized void getDOLData(DOLType dolType, BasicReaderListeners.GetDolDataListener listener){
        getDolDataListener= listener;
        mCommandId= 1097381445632L;
        try{
            AbstractPacket rqPacket= mInstructionPacker.packetGetDOLPacket(dolType);
            request(rqPacket);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public synchronized void startEMVTrade( MPosEMVStartParameter startEMVParameter,BasicReaderListeners.StartEmvTradeListener listener){
        startEmvTradeListener= listener;
        mCommandId= 1097381969920L;
        try{
            AbstractPacket rqPacket= mInstructionPacker.packetStartEMVTradeCmd(startEMVParameter);
            // This is the only command in this class sent with a fixed 60000 timeout. Every other
            // request call without a timeout argument uses the overload that takes none.
            request(rqPacket,60000);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public synchronized void finalSelectCmd(MPosCandidateAID aid, BasicReaderListeners.FinalSelectListener listener){
        finalSelectListener= listener;
        mCommandId= 1097382035456L;
        try{
            AbstractPacket rqPacket= mInstructionPacker.packetFinalSelectCmd(aid);
            request(rqPacket);
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    public synchronized void EMVProcess(List<BERTLV> data, BasicReaderListeners.EMVProcessListener listener){
        eMVProcessListener= listener;
        mCommandId= 1097382100992L;
        try{
            AbstractPacket rqPacket= mInstructionPacker.packetEMVProcessCmd(data);
            request(rqPacket);
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    public synchronized void EMVContinueTrade(MPosCardHolderValidResult result, BasicReaderListeners.EMVContinueTradeListener listener){
        eMVContinueTradeListener= listener;
        mCommandId= 1097382166528L;
        try{
            AbstractPacket rqPacket= mInstructionPacker.packetEMVContinueTradeCmd(result);
            request(rqPacket);
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    public synchronized void EMVComplete(MPosPBOCOnlineData onlineData, BasicReaderListeners.EMVCompleteListener listener){
        eMVCompleteListener= listener;
        mCommandId= 1097382232064L;
        try{
            AbstractPacket rqPacket= mInstructionPacker.packetEMVComplete(onlineData);
            request(rqPacket);
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    public synchronized void EMVStop(BasicReaderListeners.EMVStopListener listener){
        eMVStopListener= listener;
        mCommandId= 1097382297600L;
        try{
            AbstractPacket rqPacket= mInstructionPacker.packetEMVStop();
            request(rqPacket);
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    public synchronized void qpbocStartTrade(MPosQPBOCStartTradeParameter qpbocTradeData, BasicReaderListeners.QpbocStartListener listener){
        qpbocStartListener= listener;
        mCommandId= 1097383018496L;
        try{
            AbstractPacket rqPacket= mInstructionPacker.packetQpbocStart(qpbocTradeData);
            request(rqPacket);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reads the offline flow record selected by id. The command id and operation code differ from
     * those used for delete and count.
     */
    public synchronized void readAOfflineFlow(int id,BasicReaderListeners.ReadOfflineFlowListener listener){
        readOfflineFlowListener= listener;
        mCommandId= 1097383084032L;
        try{
            // operation 33: read one offline flow record
            AbstractPacket rqPacket= mInstructionPacker.packetOfflineFlow((byte) 33, id);
            request(rqPacket);
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * The listener is stored in getOfflineFlowNum. That field name has no Listener suffix.
     */
    public synchronized void getOfflineFlowNum(BasicReaderListeners.GetOfflineFlowNumListener listener){
        getOfflineFlowNum= listener;
        mCommandId= 1097383215104L;
        try{
            // operation 35: get the number of offline flow records
            AbstractPacket rqPacket= mInstructionPacker.packetOfflineFlow((byte) 35,0);
            request(rqPacket);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Deletes the offline flow record selected by id. It goes through the same packetOfflineFlow
     * builder as read, with operation 34.
     */
    public synchronized void deleteAOfflineFlow(int id,BasicReaderListeners.DeleteOfflineFlowListener listener){
        deleteOfflineFlowListener= listener;
        mCommandId= 1097383149568L;
        try{
            // operation 34: delete one offline flow record
            AbstractPacket rqPacket= mInstructionPacker.packetOfflineFlow((byte) 34,id);
            request(rqPacket);
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * The listener is stored in deleteAllOfflineFlow. Like the count command, this one packs 0 as
     * the id.
     */
    public synchronized void deleteAllOffilineFlow(BasicReaderListeners.DeleteAllOfflineFlowListener listener){
        deleteAllOfflineFlow= listener;
        mCommandId= 1097383280640L;
        try{
            // operation 36: delete all offline flow records
            AbstractPacket rqPacket=mInstructionPacker.packetOfflineFlow((byte) 36,0);
            request(rqPacket);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The four key loaders below each use their own command id and packer method. Every one of
     * them takes a LoadKeyParameter.
     */
    public synchronized void loadTrackKey(LoadKeyParameter key, BasicReaderListeners.LoadTrackKeyListener listener){
        loadTrackKeyListener= listener;
        mCommandId= 1097531982080L;
        try{
            AbstractPacket rqPacket= mInstructionPacker.packetLoadTrackKeyCmd(key);
            request(rqPacket);
        }catch(Exception e){
            e.printStackTrace();
        }


    }

    public synchronized void loadPinKey(LoadKeyParameter key, BasicReaderListeners.LoadPinKeyListener listener){
        loadPinKeyListener= listener;
        mCommandId= 1097531982336L;
        try{
            AbstractPacket rqPacket= mInstructionPacker.packetLoadPinKeyCmd(key);
            request(rqPacket);
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    public synchronized void loadMacKey(LoadKeyParameter key,BasicReaderListeners.LoadMacKeyListener listener){
        loadMacKeyListener= listener;
        mCommandId= 1097531982592L;
        try{
            AbstractPacket rqPacket= mInstructionPacker.packetLoadMacKeyCmd(key);
            request(rqPacket);
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    public synchronized void loadSessionKey(LoadKeyParameter key, BasicReaderListeners.LoadSessionKeyListener listener){
        loadSessionKeyListener= listener;
        mCommandId= 1097531982593L;
        try{
            AbstractPacket rqPacket= mInstructionPacker.packetLoadSessionKeyCmd(key);
            request(rqPacket);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The packet is built by pakcetCalculateMacCmd, and the result goes to calcMacListener.
     */
    public synchronized void calculateMac(MPocCalculateMacDataIn data, BasicReaderListeners.CalcMacListener listener){
        calcMacListener= listener;
        mCommandId= 1097532047360L;
        try{
            AbstractPacket rqPacket= mInstructionPacker.pakcetCalculateMacCmd(data);
            request(rqPacket);
        }catch(Exception e){
            e.printStackTrace();
        }

    }
}
