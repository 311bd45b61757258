package com.ibm.debug.pdt.internal.epdc.sessiontrace;

import com.ibm.debug.pdt.internal.core.util.PDTCoreUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Date;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import org.eclipse.core.runtime.Status;

/**
 * Kernel of a session trace request. JAXB annotations are used to control marshaling and unmarshaling.
 * 
 * XmlRootElement is required so the kernel can be marshaled as a document of its own.
 */
@XmlRootElement
public final class SessionTraceRequestKernel
{
  // the JAXB context path used by both marshaling and unmarshaling of this class. The context is
  // created with this class's loader, which finds the package's jaxb.index and jaxb.properties
  // whatever the thread's context class loader is.

  @XmlTransient
  static final String JAXB_CONTEXT = SessionTraceRequestKernel.class.getPackage().getName();

  // cached marshaling result, cleared whenever the content changes
  @XmlTransient
  private ByteArrayOutputStream fMarshalResults;

  /**
   * The fields are transient so that only the annotated getters define the XML attributes.
   */
  @XmlTransient
  private String fType;

  @XmlTransient
  private String fLoggerId;

  @XmlTransient
  private Date fTimestamp;

  /*
   * Unmarshaler method and marshaler methods are below. They share JAXB_CONTEXT.
   */

  /**
   * @param requester
   * @param marshalledBytes
   * @return kernel extracted from bytes, or null if unmarshaling failed.
   */
  static SessionTraceRequestKernel createFromBytes(Object requester, byte[] marshalledBytes)
  {
    ByteArrayInputStream unmarshalTarget = new ByteArrayInputStream(marshalledBytes);
    try
    {
      JAXBContext context = JAXBContext.newInstance(JAXB_CONTEXT, SessionTraceRequestKernel.class.getClassLoader());
      Unmarshaller unmarshaller = context.createUnmarshaller();

      // The bytes must hold this class as the root element, or the cast throws, and that is not
      // caught here.
      return (SessionTraceRequestKernel) unmarshaller.unmarshal(unmarshalTarget);
    }
    catch (JAXBException e)
    {
      // A failure is logged and reported to the caller as null, not thrown.
      PDTCoreUtils.logString(requester, ": unmarshalBytes()", Status.ERROR, e); //$NON-NLS-1$
      return null;
    }
  }

  /**
   * Default constructor used by JAXB unmarshaling. Do not use except through JAXB reflection.
   * 
   * @see Unmarshaller
   */
  protected SessionTraceRequestKernel()
  {
  }

  /*
   * Non-default constructors
   */

  public SessionTraceRequestKernel(String type, String loggerId)
  {
    this.fType = type;
    this.fLoggerId = loggerId;
    // Only this constructor stamps the time. An unmarshaled kernel has a timestamp only if the
    // optional attribute was present.
    this.fTimestamp = new Date();
  }

  @XmlAttribute(required = true)
  public String getType()
  {
    return this.fType;
  }

  public void setType(String type)
  {
    this.fType = type;
    setContentChanged();
  }

  @XmlAttribute(required = true)
  public String getLoggerId()
  {
    return this.fLoggerId;
  }

  public void setLoggerId(String loggerId)
  {
    this.fLoggerId = loggerId;
    setContentChanged();
  }

  @XmlAttribute(required = false)
  public Date getTimestamp()
  {
    return this.fTimestamp;
  }

  public void setTimestamp(Date timestamp)
  {
    this.fTimestamp = timestamp;
    setContentChanged();
  }

  private void setContentChanged()
  {
    // Every setter drops the cache so that the next marshal call reflects the change.
    fMarshalResults = null;
  }

  ByteArrayOutputStream getMarshalResultStream()
  {
    if (fMarshalResults != null)
    {
      // Callers share this same cached stream object.
      return fMarshalResults;
    }

    ByteArrayOutputStream marshalStream = new ByteArrayOutputStream();
    try
    {
      JAXBContext context = JAXBContext.newInstance(JAXB_CONTEXT, SessionTraceRequestKernel.class.getClassLoader());
      Marshaller marshaller = context.createMarshaller();
      marshaller.marshal(this, marshalStream);
    }
    catch (JAXBException e)
    {
      PDTCoreUtils.logString(this, ".getMarshalResultStream()", Status.ERROR, e); //$NON-NLS-1$
      // A failed result is returned but never cached, so the next call marshals again.
      return marshalStream;
    }

    fMarshalResults = marshalStream;
    return fMarshalResults;
  }
}
