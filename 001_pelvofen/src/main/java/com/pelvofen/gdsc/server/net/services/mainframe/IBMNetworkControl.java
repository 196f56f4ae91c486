package com.pelvofen.gdsc.server.net.services.mainframe;

import com.pelvofen.gdsc.server.net.services.winunix.WUNetworkControl;
import com.pelvofen.gdsc.server.paramio.GDSCBuilder;
import com.pelvofen.gdsc.server.paramio.GDSCParamStringWriter;

/**
 * The IBM mainframe implementation of NetworkControl.  It reuses the
 * Windows/Unix implementation unchanged.
 */
public class IBMNetworkControl extends WUNetworkControl {
    /**
     * Creates a new IBMNetworkControl object.
     *
     * @param host       The machine name or ip address of the Goldengate Manager
     *                   to connect to.
     * @param port       The port that Goldengate Manager is listening on.
     * @param builder    The GDSCBuilder object to use for querying and loading
     *                   running extract and replicat component parameters.
     * @param writer     The GDSCParamStringWriter object to use for producing
     *                   the extract and replicat parameter file when adding or
     *                   updating.
     */
    public IBMNetworkControl(String host, int port, GDSCBuilder builder,
                             GDSCParamStringWriter writer) {
        // Passes everything to WUNetworkControl, so add, update, alter and stats behave on a
        // mainframe host exactly as on Windows or Unix; put any mainframe-specific handling in an
        // override here rather than in the parent.
        super(host, port, builder, writer);
    }
}
