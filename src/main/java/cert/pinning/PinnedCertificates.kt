package cert.pinning

import java.security.cert.X509Certificate
import javax.security.auth.x500.X500Principal
import okhttp3.internal.tls.TrustRootIndex

/**
 * A minimal [TrustRootIndex] implementation that pins a set of trusted certificates.
 */
class PinnedCertificates(vararg caCerts: X509Certificate) : TrustRootIndex {
    @JvmField
    val issuerCerts = LinkedHashMap<X500Principal, MutableSet<X509Certificate>>()

    /**
     * Groups pinned certificates by subject name so findByIssuerAndSignature can look up
     * candidates by issuer name. Several certificates sharing a subject are all kept in insertion
     * order.
     */
    init {
        for (certificate in caCerts) {
            val subjectX500Principal = certificate.subjectX500Principal
            var x509Certificates: MutableSet<X509Certificate>? = issuerCerts[subjectX500Principal]
            if (x509Certificates == null) {
                x509Certificates = LinkedHashSet()
                issuerCerts[subjectX500Principal] = x509Certificates
            }
            x509Certificates.add(certificate)
        }
    }

    override fun findByIssuerAndSignature(certificate: X509Certificate): X509Certificate? {
        val issuerX500Principal = certificate.issuerX500Principal
        // A name match alone is not enough. The first candidate whose public key verifies the
        // signature wins, and any exception moves on to the next. Returns null if nothing matches.
        val certificates = issuerCerts[issuerX500Principal] ?: return null
        for (pinnedCertificate in certificates) {
            try {
                certificate.verify(pinnedCertificate.publicKey)
                return pinnedCertificate
            } catch (ignored: Exception) {
            }
        }
        return null
    }

    override fun equals(other: Any?): Boolean {
        // Map equality ignores insertion order, so instances built from the same certificates in
        // any order compare equal.
        return other === this || other is PinnedCertificates && other.issuerCerts == issuerCerts
    }

    override fun hashCode(): Int {
        return issuerCerts.hashCode()
    }
}
